package com.zalnorex.chatbot.utils.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.TestSupport;
import com.zalnorex.chatbot.activity.ChatNewActivity;
import com.zalnorex.chatbot.bean.ChatMessage;
import com.zalnorex.chatbot.utils.appupdate.manager.DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chatbot.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;

/**
 * The update from the chat screen to the install page, and the version rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void newerVersionDownloadsApkAndOpensInstallPage() throws Exception {
        StandInServer server = TestSupport.startServer();
        server.setUpdate(2, "1.2.0", false);
        Robolectric.buildActivity(ChatNewActivity.class).setup();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：1.2.0", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("修复问题\n提升体验", ((TextView) dialog.findViewById(R.id.tv_update_description)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalCacheDir(), install.getData().getLastPathSegment());
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(apk.toPath()));
        // The greeting types on threads of its own for about 10 s; they must not outlive the test.
        TestSupport.waitFor(() -> LitePal.findAll(ChatMessage.class).get(0).isCanSendMsg());
    }

    @Test
    public void equalOrLowerVersionShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int code : new int[]{1, 0}) {
            DownloadManager.getInstance(activity).setShowNewerToast(true).setApkVersionCode(code).download();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        }
    }
}
