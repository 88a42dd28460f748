/*
 * Exercises ChatNewActivity against StandInServer and checks both the rows on screen and the
 * ChatMessage records LitePal stored. server.uploads() records the requests the app sent, and
 * registered looks for one whose key is "register". Some tests seed a finished exchange before
 * building the activity to test restoring history. The last test runs two TiaoZiUtil typewriters
 * side by side to check each prints only its own text.
 */
package com.zalnorex.chatbot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.bean.ChatMessage;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.utils.TiaoZiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatbot.standin.StandInServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat screen against the stand-in: send and answer, and the rules around it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNewActivityTest {

    /**
     * Text that appears in the answer row, and is saved, when the post to the server fails.
     */
    private static final String ERROR = "服务器请求异常，请稍后重试...";
    private StandInServer server;
    private ChatNewActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void sendWithoutTokenLogsInPostsAndTypesAnswer() {
        // Offline at the start, so the resume login gets no token; online again before sending.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network during the build, the resume login never reaches the server.
        // Restoring it right after the build lets the later send go through.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ChatNewActivity.class).setup().get();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The greeting types for about 10 s.
        TestSupport.waitFor(() -> LitePal.findAll(ChatMessage.class).get(0).isCanSendMsg());
        String greeting = LitePal.findAll(ChatMessage.class).get(0).getText();
        assertTrue(greeting.startsWith("Hello!我是您的AI智能小伙伴"));
        TestSupport.waitFor(() -> greeting.equals(rowText(0)));
        // Proves the offline start sent nothing, so the register seen later comes from the send.
        assertTrue(server.uploads().isEmpty());

        send("怎么开通会员");
        TestSupport.waitFor(() -> rv().getAdapter().getItemCount() == 3);
        // The first upload is the register that the tokenless send had to make before posting the
        // question.
        assertEquals("register", server.uploads().get(0).get("key"));
        // Sent while the answer is still typing, so it is refused with a toast and adds no row.
        send("再问一次");
        assertEquals("AI正在回复中...", TestSupport.toastText());
        // StandInServer repeats the question and counts its characters: "怎么开通会员" has 6. The answer
        // contains "开通会员", which makes the link checked below.
        String answer = "你的问题是：“怎么开通会员”。\n这里是本地的替身服务器，没有接入对话模型，所以只能把问题复述给你。\n"
                + "“怎么开通会员”一共6个字，换个说法再问一次也可以。";
        // Both conditions are needed: the full text on screen, and the saved answer marked
        // sendable again.
        TestSupport.waitFor(() -> answer.equals(rowText(2)) && LitePal.findAll(ChatMessage.class).get(2).isCanSendMsg());
        List<ChatMessage> saved = LitePal.findAll(ChatMessage.class);
        assertEquals(3, saved.size());
        assertEquals("怎么开通会员", saved.get(1).getText());
        assertEquals(answer, saved.get(2).getText());
        // Status 2, the same value seed gives a finished exchange.
        assertEquals(2, saved.get(2).getStatus());

        // Copy, share, and the "开通会员" link of the reply.
        rv().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_rl_copy).performClick();
        assertEquals("复制成功", TestSupport.toastText());
        assertEquals(answer, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        rv().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_rl_share).performClick();
        // Share starts a chooser whose wrapped intent carries the answer as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(answer, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        TextView text = rv().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_tv_normal_text);
        // The "开通会员" inside the answer is the only link, and tapping it opens VipActivity.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newStartRestoresHistoryLogsInAndLoadsConfig() {
        // Only the "10086" value is checked later, as proof that the config reached
        // Constants.APP_CONFIG_STR.
        server.setAppConfig("1.1.0", "10086", "https://wx.example", "400-1");
        seed("你好");
        activity = Robolectric.buildActivity(ChatNewActivity.class).setup().get();
        TestSupport.waitFor(() -> registered() && Constants.APP_CONFIG_STR.contains("10086"));
        // Exactly the two seeded rows, so restoring history adds no greeting, and the database
        // still holds two records.
        assertEquals(2, rv().getAdapter().getItemCount());
        // The question row shows its text in id_tv_content, while the answer row uses
        // id_tv_normal_text.
        assertEquals("你好", ((TextView) rv().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.id_tv_content)).getText().toString());
        assertEquals("答案", rowText(1));
        assertEquals(2, LitePal.findAll(ChatMessage.class).size());
    }

    @Test
    public void emptyInputIsRefusedAndFailedPostShowsError() {
        seed("你好");
        activity = Robolectric.buildActivity(ChatNewActivity.class).setup().get();
        TestSupport.waitFor(this::registered);
        // An empty message is refused with a toast and the row count stays at the two seeded rows.
        send("");
        assertEquals("请输入聊天内容", TestSupport.toastText());
        assertEquals(2, rv().getAdapter().getItemCount());

        // Stopping the server mid-test makes the next post fail. The second stopServer in tearDown
        // is harmless because the field is now null.
        TestSupport.stopServer();
        send("再问一次");
        // Rows 0 and 1 are seeded, row 2 is the new question and row 3 holds the error text.
        TestSupport.waitFor(() -> ERROR.equals(rowText(3)) && LitePal.findAll(ChatMessage.class).get(3).isCanSendMsg());
        assertEquals(ERROR, LitePal.findAll(ChatMessage.class).get(3).getText());
    }

    @Test
    public void twoTypewritersEachPrintTheirOwnText() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView first = new TextView(RuntimeEnvironment.getApplication());
        TextView second = new TextView(RuntimeEnvironment.getApplication());
        layout.addView(first);
        layout.addView(second);
        // Putting both views in a started activity's content attaches them to a window before the
        // typewriters start.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
        AtomicInteger finished = new AtomicInteger();
        TiaoZiUtil.OnTextPrintListener listener = new TiaoZiUtil.OnTextPrintListener() {
            @Override
            public void printFinsh() {
                finished.incrementAndGet();
            }

            @Override
            public void buyVip() {
            }
        };
        // Both instances run at the same time on different views. Any shared state between them
        // would mix the two texts or miss a finish.
        new TiaoZiUtil(first, "第一条回复", 20).setTextAnimationListener(listener);
        new TiaoZiUtil(second, "第二条", 20).setTextAnimationListener(listener);
        TestSupport.waitFor(() -> finished.get() == 2);
        // Runs whatever the looper still holds after both finishes, so a late update would show up
        // in the text checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一条回复", first.getText().toString());
        assertEquals("第二条", second.getText().toString());
    }

    /** A finished exchange saved before the start. */
    private static void seed(String question) {
        // Saves the question, then "答案", in that order, which fixes their row positions.
        for (String text : new String[]{question, "答案"}) {
            ChatMessage m = new ChatMessage();
            m.setText(text);
            // Only "答案" is marked as incoming; both records are saved as finished (status 2) and
            // sendable.
            m.setMsgComimg(text.equals("答案"));
            m.setHaveAnswer(true);
            m.setStatus(2);
            m.setCanSendMsg(true);
            m.save();
        }
    }

    private boolean registered() {
        return server.uploads().stream().anyMatch(u -> "register".equals(u.get("key")));
    }

    private void send(String text) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through after the looper ran
        ((EditText) activity.findViewById(R.id.id_et_content)).setText(text);
        activity.findViewById(R.id.id_iv_send).performClick();
    }

    private RecyclerView rv() {
        return activity.findViewById(R.id.id_rv_chat);
    }

    private String rowText(int position) {
        RecyclerView.ViewHolder holder = rv().findViewHolderForAdapterPosition(position);
        // Null when the row is not laid out. Conditions like answer.equals(rowText(2)) then stay
        // false instead of throwing.
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.id_tv_normal_text)).getText().toString();
    }
}
