package com.zalnorex.chatbot.network.service;

import com.zalnorex.chatbot.bean.ApkUpdateBean;
import com.zalnorex.chatbot.bean.AppConfigBean;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.PostQuestionResultBean;
import com.zalnorex.chatbot.bean.QuestionResultBean;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.bean.VipBean;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's API, relative to Constants.BASEURL.
 */
public interface IApiService {

    //设备号登录
    @FormUrlEncoded
    @POST("api/v3/temporary_login")
    Observable<BaseBean<UserBean>> loginByDeviceId(@Field("device_no") String deviceNo);

    //vip列表
    @GET("api/v1/vip_list")
    Observable<BaseBean<List<VipBean>>> getVipList();

    //升级配置
    @GET("api/v1/update_config")
    Observable<BaseBean<List<ApkUpdateBean>>> getUpdateConfig();

    //App配置
    @GET("api/v1/app_config")
    Observable<BaseBean<List<AppConfigBean>>> getAppConfig();

    //提交问题：先问题，后token
    @FormUrlEncoded
    @POST("api/v1_11/post_question")
    Observable<BaseBean<PostQuestionResultBean>> postQuestion(@Field("question") String question,
                                                              @Field("token") String token);

    //查询问题答案
    @FormUrlEncoded
    @POST("api/v1_11/question_result")
    Observable<BaseBean<QuestionResultBean>> getQuestionResult(@Field("task_id") String taskId,
                                                               @Field("question") String question,
                                                               @Field("token") String token);

    //上报数据，顺序同 ChatBiz.appupload
    @FormUrlEncoded
    @POST("api/v1/app_upload")
    Observable<BaseBean> appupload(@Field("type") String type, @Field("idfa") String idfa,
                                   @Field("imei") String imei, @Field("oaid") String oaid,
                                   @Field("android_id") String androidId, @Field("mac") String mac,
                                   @Field("ip") String ip, @Field("ua") String ua,
                                   @Field("key") String key, @Field("value") String value,
                                   @Field("channel") String channel);
}
