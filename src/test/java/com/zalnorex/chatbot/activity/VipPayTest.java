package com.zalnorex.chatbot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.network.net.RetrofitRequest;
import com.zalnorex.chatbot.utils.ChatAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import chatbot.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The VIP plans and the payment from VipActivity through PayActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void unpaidOrderFailsAndClosesPayScreen() throws Exception {
        ActivityController<PayActivity> pay = payHotPlan();
        pay.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(pay.get().isFinishing());
        TestSupport.waitFor(() -> "支付失败".equals(TestSupport.toastText()));
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void paidOrderSucceedsAndReportsPrice() throws Exception {
        ActivityController<PayActivity> pay = payHotPlan();
        server.markPaid(server.lastOrderNo());
        pay.pause().resume();
        TestSupport.waitFor(() -> "支付成功".equals(TestSupport.toastText()));
        TestSupport.waitFor(() -> server.uploads().stream().anyMatch(u -> "orders".equals(u.get("key"))));
        Map<String, String> report = server.uploads().stream().filter(u -> "orders".equals(u.get("key"))).findFirst().get();
        assertEquals("39", report.get("value"));
    }

    @Test
    public void payWithNoPlansIsRefused() {
        TestSupport.stopServer();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.id_iv_pay).performClick();
        TestSupport.waitFor(() -> "VIP信息不全".equals(TestSupport.toastText()));
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    /**
     * Logs the device in, checks the plans, taps the hot plan and pays: the pay screen loads the
     * order's page and hands its weixin:// link to the app. Returns the pay screen.
     */
    private ActivityController<PayActivity> payHotPlan() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RetrofitRequest.loginByDeviceId(vip, ChatAppUtils.getDeviceId(), new IResponseCallBack<BaseBean<UserBean>>() {
            @Override
            public void onSuccess(BaseBean<UserBean> response) {
                MainApplication.getiApplication().setUserInfor(response.getData());
            }

            @Override
            public void onFail(OkHttpException e) {
                throw new AssertionError(e.getEmsg());
            }
        });
        RecyclerView rv = vip.findViewById(R.id.id_rv_vip);
        TestSupport.waitFor(() -> selected(rv, 0) && rv.findViewHolderForAdapterPosition(2) != null
                && !TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken()));
        String[][] plans = {{"月度会员", "0.97", "29"}, {"年度会员", "0.11", "39"}, {"终身会员", "0.02", "69"}};
        for (int i = 0; i < plans.length; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(plans[i][0], ((TextView) row.findViewById(R.id.id_tv_name)).getText().toString());
            assertEquals("每天仅需" + plans[i][1] + "元", ((TextView) row.findViewById(R.id.id_tv_perday)).getText().toString());
            assertEquals("￥" + plans[i][2], ((TextView) row.findViewById(R.id.id_tv_price)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.id_sl_hot).getVisibility());
        }
        assertFalse(selected(rv, 1) || selected(rv, 2));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor(() -> selected(rv, 1));
        assertFalse(selected(rv, 0) || selected(rv, 2));

        vip.findViewById(R.id.id_iv_pay).performClick();
        Intent started = shadowOf(vip).getNextStartedActivity();
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, started).setup();
        Field field = PayActivity.class.getDeclaredField("mWebview");
        field.setAccessible(true);
        WebView web = (WebView) field.get(pay.get());
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String order = server.lastOrderNo();
        assertEquals(server.url() + "/pay/" + order, shadowOf(web).getLastLoadedUrl());

        String wx = "weixin://wap/pay?order_no=" + order;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wx));
        Intent app = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(wx, app.getDataString());
        return pay;
    }

    /** Whether the row is drawn as the selected plan. */
    private static boolean selected(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder != null && shadowOf(holder.itemView.findViewById(R.id.id_iv_select).getBackground())
                .getCreatedFromResId() == R.drawable.icon_vip_item_select;
    }
}
