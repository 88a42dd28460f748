/*
 * Covers LauchActivity's first and later starts, SettingActivity with ServiceDialog,
 * NormalWebActivity's link handling and VipDialog, all against StandInServer. Tests read the
 * server's recorded uploads through TestSupport.server to see which requests arrived. Main-looper
 * time is advanced by hand, so timed steps on the launch screen can be checked before and after
 * they fire. Tests that change the global Constants.APP_CONFIG_STR put it back so later tests see
 * the original value.
 */
package com.zalnorex.chatbot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mmkv.MMKV;
import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.dialog.VipDialog;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.weight.AgreeDialog;
import com.zalnorex.chatbot.weight.ServiceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Start with the agreement, settings with the contact dialog, the web page's link rules and the VIP dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void firstStartAgreeReportsActivateAndOpensChat() {
        // No "spf_privacy" flag is stored yet, so the launch shows AgreeDialog.
        Activity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeDialog && dialog.isShowing());
        // Confirming stores the flag in the default MMKV instance.
        dialog.findViewById(R.id.id_sl_confirm).performClick();
        assertTrue(MMKV.defaultMMKV().decodeBool("spf_privacy", false));
        // 1.9 s of looper time pass without the chat opening; it opens only after the "activate"
        // request has reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        TestSupport.waitFor(() -> TestSupport.server.uploads().stream().anyMatch(u -> "activate".equals(u.get("key"))));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ChatNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launch screen finishes itself once it has started the chat.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartLeftDuringSplashOpensNoChat() {
        // With the flag already set, no agreement dialog is shown.
        MMKV.defaultMMKV().encode("spf_privacy", true);
        ActivityController<LauchActivity> controller = Robolectric.buildActivity(LauchActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Leaving and destroying the screen during the splash still sends "activate". Three more
        // seconds of looper time must not start the chat.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> TestSupport.server.uploads().stream().anyMatch(u -> "activate".equals(u.get("key"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void settingsShowsIdAndContactRowsOfConfig() {
        // Built from JSON so the user has id 7, which settings shows as "ID:7".
        MainApplication.getiApplication().setUserInfor(GsonUtils.fromJson("{\"id\":7,\"token\":\"t\"}", UserBean.class));
        String config = Constants.APP_CONFIG_STR;
        // An empty qq hides the QQ row, while the non-empty wx and phone show theirs.
        Constants.APP_CONFIG_STR = "{\"qq\":\"\",\"wx\":\"https://wx.example/kf\",\"phone\":\"400-100-2000\"}";
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("ID:7", text(activity.findViewById(R.id.id_tv_id)));
        activity.findViewById(R.id.id_rl_contact_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Restored straight after the click and before any assertion, so a failing assertion
        // cannot leave this config for other tests.
        Constants.APP_CONFIG_STR = config;
        assertTrue(dialog instanceof ServiceDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.kefu_rl).getVisibility());
        assertEquals("400-100-2000", text(dialog.findViewById(R.id.kefu_txt)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.add_weixin).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.add_qq).getVisibility());
    }

    /**
     * Starts the page from a host activity and passes the fired intent to the real build, so the
     * URL and title extras arrive as in the app.
     */
    private static NormalWebActivity web() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NormalWebActivity.start(host, "https://docs.example/page.html", "用户协议");
        return Robolectric.buildActivity(NormalWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void webPageLoadsUnderTitleAndFollowsLinkRules() {
        NormalWebActivity page = web();
        // webView is read as a field directly, since the test shares the activity's package.
        WebView wv = page.webView;
        assertEquals("https://docs.example/page.html", shadowOf(wv).getLastLoadedUrl());
        assertEquals("用户协议", text(page.findViewById(R.id.tv_title)));
        WebViewClient client = shadowOf(wv).getWebViewClient();

        // The first link is intercepted: it returns true, and its toast appears only after the
        // looper runs. The page stays open.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://www.taobao.com/item"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一对一专家咨询，请稍后再试", TestSupport.toastText());
        assertFalse(page.isFinishing());
        // A link with a non-web scheme is handed to an ACTION_VIEW intent for that same URI, and
        // the page finishes.
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://wap/pay"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://wap/pay", intent.getAction() + " " + intent.getDataString());
        assertTrue(page.isFinishing());

        // A fresh page is needed because the previous one is finishing. The second web link is
        // intercepted and also closes the page.
        page = web();
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://www.baidu.com/s"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void vipDialogShowsItsTypeOpensAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Expected title and button text, indexed by dialog type 0 and 1.
        String[][] texts = {{"试用限制", "立即解除"}, {"次数已用完", "立即增加"}};
        for (int type = 0; type < 2; type++) {
            VipDialog dialog = new VipDialog(activity, type);
            // An array so the lambda can set it.
            boolean[] opened = {false};
            dialog.setOnClickOpenListener(() -> opened[0] = true);
            dialog.show();
            assertEquals(texts[type][0], text(dialog.findViewById(R.id.id_title)));
            assertEquals(texts[type][1], text(dialog.findViewById(R.id.id_tv_btn_txt)));
            // The looper runs between taps, as ButterKnife's debounce needs.
            dialog.findViewById(R.id.id_rl_open).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Open only calls the listener and leaves the dialog showing; close dismisses it.
            assertTrue(opened[0] && dialog.isShowing());
            dialog.findViewById(R.id.id_iv_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
