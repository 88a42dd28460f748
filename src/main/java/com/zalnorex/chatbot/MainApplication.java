/*
 * Sets up the app's process-wide services at start-up and holds the signed-in user. onCreate
 * initializes MMKV, LitePal and Utils, then builds the one OkHttpClient that Retrofit and
 * okhttputils share, so its interceptors apply to every request from both. The user is cached in
 * memory and persisted as JSON in MMKV, so getUserInfor and setUserInfor need onCreate to have run
 * first.
 */
package com.zalnorex.chatbot;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.network.net.ResponseDecryptInterceptor;
import com.zalnorex.chatbot.utils.UserBiz;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.LitePal;

public class MainApplication extends Application {

    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static MainApplication iApplication;

    /**
     * Shared by Retrofit (RetrofitClient) and okhttputils.
     */
    public static OkHttpClient mOkHttpClient;

    private UserBean mUserInfor;

    public static MainApplication getiApplication() {
        return iApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iApplication = this;
        MMKV.initialize(this);
        LitePal.initialize(this);
        Utils.init(this);
        // Application interceptors run in the order added: ServerInterceptor rewrites the address
        // first, and ResponseDecryptInterceptor then gets the rewritten request and handles the
        // response before it returns here.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .addInterceptor(new ResponseDecryptInterceptor())
                .build();
        OkHttpUtils.initClient(mOkHttpClient);
    }

    /**
     * Never null: the user set last, else the one stored by a earlier run, else an empty user.
     */
    public UserBean getUserInfor() {
        if (mUserInfor == null) {
            // A stored user found here is cached. When none is stored the field stays null, so
            // every later call reads MMKV again and returns a fresh empty UserBean.
            mUserInfor = UserBiz.getInstance().getUserInfoFromMMKV();
        }
        return mUserInfor == null ? new UserBean() : mUserInfor;
    }

    public void setUserInfor(UserBean userInfor) {
        mUserInfor = userInfor;
        MMKV.defaultMMKV().encode(Constants.SPF_USERINFO, GsonUtils.toJson(userInfor));
    }

    /**
     * With the system property chatbot.server set (e.g. http://127.0.0.1:8765), every request goes
     * to that scheme, host and port, keeping its path and query.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            // Read on every request, so setting or clearing the property takes effect without
            // rebuilding the client. When the value names no port, HttpUrl uses the scheme's
            // default, e.g. 80 for http.
            String server = System.getProperty("chatbot.server");
            if (!TextUtils.isEmpty(server)) {
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
