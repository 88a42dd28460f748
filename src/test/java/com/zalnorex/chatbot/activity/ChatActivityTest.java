/*
 * Drives ChatActivity against StandInServer with Robolectric's choreographer paused, so animation
 * frames come only when waitFor advances the main looper's clock. Each test launches ChatActivity
 * through its own start method from a bare host activity and then reads rows of the chat
 * RecyclerView by adapter position. A row shows its text either in the fading view id_tv_text or
 * in the plain view id_tv_normal_text, and shown reads whichever is visible.
 */
package com.zalnorex.chatbot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The older chat screen: greeting and answer fade in through FadeInTextView, then show as plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatActivity activity;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Animation frames come only as the test advances the clock, so the fade can be seen.
        ShadowChoreographer.setPaused(true);
        // ChatActivity.start needs an activity to start from. The intent it fires is passed to the
        // real build so the screen gets the same extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.start(host);
        activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rv = activity.findViewById(R.id.id_rv_chat);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private <T extends View> T view(int row, int id) {
        // A row not yet laid out has no holder. view then returns null and shown returns "", so
        // waitFor keeps polling instead of throwing.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private String shown(int row, int id) {
        TextView view = view(row, id);
        // A hidden view counts as empty, so only the view currently showing the message
        // contributes.
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }

    @Test
    public void sendWithoutTokenLogsInThenAnswerFadesIn() {
        TestSupport.waitFor(() -> shown(0, R.id.id_tv_text).startsWith("Hello!"));
        // The greeting is still fading in. After onResume's login has landed, the user is left without a token.
        assertFalse(shown(0, R.id.id_tv_text).endsWith("祝您玩得开心!"));
        // Waiting for a token makes sure onResume's login has finished before it is thrown away on
        // the next line.
        TestSupport.waitFor(() -> MainApplication.getiApplication().getUserInfor().getToken() != null);
        // An empty UserBean drops the token, so the send must log in again first; the token check
        // after the answer confirms that it did.
        MainApplication.getiApplication().setUserInfor(new UserBean());

        ((EditText) activity.findViewById(R.id.id_et_content)).setText("你好");
        activity.findViewById(R.id.id_iv_send).performClick();
        // Row 0 is the greeting, row 1 the question and row 2 the answer.
        TestSupport.waitFor(() -> shown(2, R.id.id_tv_text).startsWith("你的问题是：“你好”"));
        // The progress image is already gone while the answer is still fading in.
        assertEquals(View.GONE, view(2, R.id.img_progress).getVisibility());
        assertTrue(MainApplication.getiApplication().getUserInfor().getToken().length() > 0);
        TestSupport.waitFor(() -> shown(2, R.id.id_tv_text).endsWith("换个说法再问一次也可以。"));
    }

    @Test
    public void finishedFadeInShowsPlainTextOnRebind() {
        TestSupport.waitFor(() -> shown(0, R.id.id_tv_text).endsWith("祝您玩得开心!"));
        // Rebinds row 0 after its fade has finished. The bound row must now show the text in the
        // plain view and hide the fade view.
        rv.getAdapter().notifyItemChanged(0);
        TestSupport.waitFor(() -> shown(0, R.id.id_tv_normal_text).endsWith("祝您玩得开心!"));
        assertEquals(View.GONE, view(0, R.id.id_tv_text).getVisibility());
    }
}
