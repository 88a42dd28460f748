/*
 * Sends a key/value event to the server together with device identifiers. appupload first asks the
 * Umeng SDK for the OAID, which arrives in a callback. Only inside that callback does it read the
 * IMEI, Android ID, MAC, IP and user agent, build the request and hand it to
 * RetrofitClient.request. RetrofitClient.request delivers the result to the caller's callback.
 */
package com.zalnorex.chatbot.biz;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.RetrofitClient;
import com.zalnorex.chatbot.utils.ChatAppUtils;
import com.zalnorex.chatbot.utils.MacUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import io.reactivex.rxjava3.core.Observable;

public class ChatBiz {

    /**
     * Created on the first getInstance call; appupload is static, so it does not need this
     * instance.
     */
    private static ChatBiz instance;

    public static ChatBiz getInstance(){
        if(instance == null){
            instance = new ChatBiz();
        }
        return instance;
    }

    /**
     * For example, VipActivity passes key "orders" and the paid price as value.
     */
    public static void appupload(final Context base, final String key, final String value, final IResponseCallBack<BaseBean> callBack){
        UMConfigure.getOaid(base, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                LogUtils.e("onGetOaid--"+oaid);
                LogUtils.e("ua---"+System.getProperty("http.agent"));
                LogUtils.e("ip----"+NetworkUtils.getIPAddress(true));
                // 发起AppUpload
                Observable<BaseBean> observable = RetrofitClient.createApi().appupload("2", "",
                        ChatAppUtils.getIMEI(base),
                        oaid,
                        ChatAppUtils.getAndroidId(),
                        MacUtils.getMacFromHardware(base),
                        NetworkUtils.getIPAddress(true),
                        System.getProperty("http.agent"),key,value,
                        ChatAppUtils.getMetaValue("VOL_CHANNEL"));
                // "app统计" is the label this request is sent under.
                RetrofitClient.request(base, observable, callBack, "app统计");
            }
        });
    }
}
