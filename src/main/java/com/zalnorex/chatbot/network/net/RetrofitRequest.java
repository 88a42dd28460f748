/*
 * Wraps each API endpoint in a one-line helper. Each helper builds the endpoint's Observable from
 * a fresh IApiService and passes it to RetrofitClient.request along with a label. Connectivity
 * checks, threading and success or failure dispatch therefore all follow RetrofitClient and
 * CallBackObserver.
 */
package com.zalnorex.chatbot.network.net;

import android.content.Context;

import com.zalnorex.chatbot.bean.ApkUpdateBean;
import com.zalnorex.chatbot.bean.AppConfigBean;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.PostQuestionResultBean;
import com.zalnorex.chatbot.bean.QuestionResultBean;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.bean.VipBean;

import java.util.List;

public class RetrofitRequest {

    //设备号登录
    public static void loginByDeviceId(Context context, String deviceId, final IResponseCallBack<BaseBean<UserBean>> mListener) {
        // The label is written into the static Constants.requestName before the request starts, so
        // that field always holds the name of the most recently started request.
        RetrofitClient.request(context,RetrofitClient.createApi().loginByDeviceId(deviceId),mListener,"设备号登录");
    }

    //获取vip列表
    public static void getVipList(Context context,final IResponseCallBack<BaseBean<List<VipBean>>> mListener) {
        RetrofitClient.request(context,RetrofitClient.createApi().getVipList(),mListener,"获取VIP集合");
    }

    //升级配置接口
    public static void getUpdateConfig(Context context,final IResponseCallBack<BaseBean<List<ApkUpdateBean>>> mListener) {
        RetrofitClient.request(context,RetrofitClient.createApi().getUpdateConfig(),mListener,"获取更新配置文件");
    }

    //获取App配置信息接口
    public static void getAppConfig(Context context,final IResponseCallBack<BaseBean<List<AppConfigBean>>> mListener) {
        RetrofitClient.request(context,RetrofitClient.createApi().getAppConfig(),mListener,"获取app配置文件");
    }

    //提交问题
    public static void postQuestion(Context context,String question, String token,final IResponseCallBack<BaseBean<PostQuestionResultBean>> mListener) {
        // The Observable stays cold until RetrofitClient subscribes to it, so when offline no HTTP
        // call is made and mListener gets onFail right away.
        RetrofitClient.request(context,RetrofitClient.createApi().postQuestion(question,token),mListener,"提交问题");
    }

    //查询问题答案
    public static void getQuestionResult(Context context,String taskId, String question, String token,final IResponseCallBack<BaseBean<QuestionResultBean>> mListener) {
        // taskId, the question and the token are passed unchanged to
        // IApiService.getQuestionResult, and each call issues exactly one request.
        RetrofitClient.request(context,RetrofitClient.createApi().getQuestionResult(taskId,question, token),mListener,"查询问题答案");
    }

    //上报数据
    public static void appupload(Context context,String type, String idfa, String imei,
                                 String oaid, String androidId, String mac,
                                 String ip, String ua, String key,
                                 String value, String channel,  final IResponseCallBack<BaseBean> mListener) {
        // Sends device identifiers, a key/value pair and the channel. The listener receives a raw
        // BaseBean with no typed payload, and CallBackObserver still judges success by its code.
        RetrofitClient.request(context,RetrofitClient.createApi().appupload(type, idfa, imei,
                oaid, androidId, mac,
                ip, ua, key,
                value, channel),mListener,"查询问题答案");
    }

}
