/*
 * Builds one shared Retrofit instance and runs requests through it. request records the call's
 * name and checks connectivity. When online, it subscribes on the IO scheduler and delivers
 * results on the main thread through a CallBackObserver. When offline, it fails at once and never
 * subscribes.
 */
package com.zalnorex.chatbot.network.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.network.service.IApiService;
import com.zalnorex.chatbot.utils.ChatAppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit mRetrofit ;

    static{
        // This runs when the class first loads, so MainApplication.mOkHttpClient must already be
        // set by then. Gson parses the bodies, and the RxJava3 adapter lets service methods return
        // Observable.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(MainApplication.mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call creates a new service proxy from the shared Retrofit instance.
     */
    public static IApiService createApi() {
        return mRetrofit.create(IApiService.class);
    }

    public static <T> T createApi(final Class<T> service) {
        return mRetrofit.create(service);
    }

    public static <T> void request(Context context, Observable<T> observable, final IResponseCallBack<T> mListener, String requestName ){
        //记录当前请求的接口名称
        Constants.requestName = requestName;
        // Connectivity is checked with the application context from ChatAppUtils; the passed
        // context is used only by the observer.
        boolean isConnected = isConnected(ChatAppUtils.getContext());
        if (!isConnected){
            if (mListener != null){
                mListener.onFail(new OkHttpException(-1,"网络不可用,请检查网络"));
            }
            return;
        }
        observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CallBackObserver<T>(mListener,context));
    }

    /**
     * Returns true only when an active network exists and reports both isConnected and state
     * CONNECTED. A null ConnectivityManager counts as offline.
     */
    public static boolean isConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }
}
