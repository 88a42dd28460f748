/*
 * Wraps one payment flow: payMoney registers a static listener on PayActivity and starts it with
 * the vipType extra, and that listener forwards results to whatever callback this object holds at
 * the moment they arrive.
 */
package com.zalnorex.chatbot.utils;

import android.app.Activity;
import android.content.Intent;

import com.zalnorex.chatbot.activity.PayActivity;

/**
 * Starts PayActivity for a VIP plan and passes its result to the callback.
 */
public class PayUtils {

    private Activity mActivity;
    private IPayUtilCallback mIPayUtilCallback;

    public PayUtils(Activity activity) {
        mActivity = activity;
    }

    public void payMoney(int vipType) {
        // The callback is read when the result arrives, so it may be set after this call.
        PayActivity.setOnPayListener(new IPayUtilCallback() {
            @Override
            public void onPaySuccess() {
                if (mIPayUtilCallback != null) {
                    mIPayUtilCallback.onPaySuccess();
                }
            }

            @Override
            public void onPayFailure() {
                if (mIPayUtilCallback != null) {
                    mIPayUtilCallback.onPayFailure();
                }
            }
        });
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("vipType", vipType);
        mActivity.startActivity(intent);
    }

    /**
     * With no callback set, results reaching the listener are dropped without notice.
     */
    public void setIPayUtilCallback(IPayUtilCallback callback) {
        mIPayUtilCallback = callback;
    }

    public interface IPayUtilCallback {
        void onPaySuccess();

        void onPayFailure();
    }
}
