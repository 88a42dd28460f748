/*
 * Adapts an RxJava Observer to IResponseCallBack. Each emitted response goes to onSuccess or
 * onFail depending on its code, and stream errors become an OkHttpException through
 * ExceptionHandle. All callbacks are dropped once the Activity is finishing.
 */
package com.zalnorex.chatbot.network.net;

import android.app.Activity;
import android.content.Context;

import com.zalnorex.chatbot.bean.BaseBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class CallBackObserver<T> implements Observer<T> {
    private IResponseCallBack<T> mListener;
    private Activity activity;

    public CallBackObserver(IResponseCallBack<T> listener, Context context) {
        this.mListener = listener;
        // The context is cast directly to Activity, so any other kind of Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        if (mListener != null && !activity.isFinishing()) {
            // Each emitted T must be a BaseBean. Only code 200 counts as success; any other code
            // reaches onFail with code -1 and the server's message.
            BaseBean bean = (BaseBean) t;
            if (bean.getCode() == 200) {
                mListener.onSuccess(t);
            } else {
                mListener.onFail(new OkHttpException(-1, bean.getMessage()));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        onComplete();
        if (mListener != null && !activity.isFinishing()) {
            OkHttpException exception = ExceptionHandle.handleException(e, activity);
            if (exception != null) {
                mListener.onFail(exception);
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
