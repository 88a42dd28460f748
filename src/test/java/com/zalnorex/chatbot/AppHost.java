/*
 * Runs as a plain Java program. main runs the single JUnit test through JUnitCore, prints each
 * failure's trace and exits with 0 on success or 1 otherwise. The test starts StandInServer and
 * publishes its URL in the chatbot.server property before building the launcher activity. It then
 * prints the activity's class name and the visible texts of any dialog that is showing, and stops
 * the server.
 */
package com.zalnorex.chatbot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import chatbot.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start: the stand-in server on loopback, then the manifest's launcher
 * activity under Robolectric; prints the screen that shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status lets the calling shell tell a failed start from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port comes from -Dchatbot.port, with 8765 when the property is unset.
        StandInServer server = StandInServer.start(Integer.getInteger("chatbot.port", 8765));
        // Set before the activity is built, so anything the launch reads from chatbot.server
        // already sees this server.
        System.setProperty("chatbot.server", server.url());
        System.out.println("stand-in server: " + server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalnorex.chatbot");
        // Built from the same launch intent the package manager returns, and setup takes the
        // activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        // Robolectric records the most recent dialog. A dialog already dismissed fails the
        // isShowing check and is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Depth-first walk that prints each visible TextView, subclasses such as buttons included.
     * Only the TextView's own visibility is checked, not its parents'.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
