package com.zalnorex.chatbot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.PostQuestionResultBean;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.network.net.ExceptionHandle;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.network.net.RetrofitClient;
import com.zalnorex.chatbot.network.net.RetrofitRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * Requests through RetrofitClient against the stand-in, and the failures reaching onFail.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    interface Raw {
        @GET("api/none")
        Observable<BaseBean<Object>> missing();

        @GET("download/chatbot.apk")
        Observable<BaseBean<Object>> apk();
    }

    static class Result<T> implements IResponseCallBack<T> {
        T data;
        OkHttpException error;

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        @Override
        public void onFail(OkHttpException e) {
            error = e;
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static <T> Result<T> await(Result<T> r) {
        TestSupport.waitFor(() -> r.data != null || r.error != null);
        return r;
    }

    @Test
    public void answerOfStandInArrivesAtCallback() {
        Result<BaseBean<UserBean>> login = new Result<>();
        RetrofitRequest.loginByDeviceId(activity, "device-net", login);
        String token = await(login).data.getData().getToken();
        Result<BaseBean<PostQuestionResultBean>> post = new Result<>();
        RetrofitRequest.postQuestion(activity, "你好", token, post);
        assertEquals(200, await(post).data.getCode());
        assertEquals("你好", post.data.getData().getQuestion());
        assertNotNull(post.data.getData().getTask_id());
    }

    @Test
    public void codeOtherThan200GoesToOnFail() {
        Result<BaseBean<PostQuestionResultBean>> r = new Result<>();
        RetrofitRequest.postQuestion(activity, "你好", "unknown-token", r);
        assertEquals(-1, await(r).error.getEcode());
        assertEquals("登录已失效，请重新登录", r.error.getEmsg());
    }

    @Test
    public void transportFailureGoesToOnFail() {
        System.setProperty("chatbot.server", "http://127.0.0.1:1");
        Result<BaseBean<Object>> r = new Result<>();
        RetrofitClient.request(activity, RetrofitClient.createApi(Raw.class).missing(), r, "test");
        assertEquals(ExceptionHandle.NETWORK_ERROR, await(r).error.getEcode());
    }

    @Test
    public void httpErrorAndUnparseableBodyGoToOnFail() {
        Result<BaseBean<Object>> missing = new Result<>();
        RetrofitClient.request(activity, RetrofitClient.createApi(Raw.class).missing(), missing, "test");
        assertEquals(404, await(missing).error.getEcode());
        Result<BaseBean<Object>> apk = new Result<>();
        RetrofitClient.request(activity, RetrofitClient.createApi(Raw.class).apk(), apk, "test");
        assertEquals(ExceptionHandle.PARSE_ERROR, await(apk).error.getEcode());
    }
}
