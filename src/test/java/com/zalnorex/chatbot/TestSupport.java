/*
 * Helpers shared by the Robolectric tests. startServer and stopServer manage one StandInServer
 * held in a static field, and waitFor polls a condition while advancing the main looper. toastText
 * reads the latest toast. Tests call startServer in setup and stopServer in teardown.
 */
package com.zalnorex.chatbot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import chatbot.standin.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server for a test and lets the main looper run while the app waits on it.
 */
public final class TestSupport {

    /**
     * Static so that tests such as ScreensTest can read the running server's uploads; null after
     * stopServer.
     */
    public static StandInServer server;

    /** Starts a stand-in on a free loopback port and points the app's client at it. */
    public static StandInServer startServer() throws IOException {
        // Port 0 asks the system for any free port, so tests never depend on a fixed one.
        server = StandInServer.start(0);
        System.setProperty("chatbot.server", server.url());
        return server;
    }

    /** Also runs what the test left on the main looper (ButterKnife re-enables clicks there). */
    public static void stopServer() {
        // Runs even when no server was started, and the null check lets stopServer be called twice
        // in one test.
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds; fails after 20 s (the
     * chat screen's greeting alone types for about 10 s).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 20 s deadline is wall-clock time, not looper time. Each pass sleeps at least 10 ms
        // and advances the looper 50 ms, so looper time can move up to about 100 s before the
        // deadline.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives OkHttp's background threads time to deliver responses,
                // which advancing the looper clock alone does not.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast, also when it was shown through utilcode's ToastUtils. */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // android.R.id.message is the text view of the standard toast layout. A custom view
        // without it falls back to Robolectric's recorded toast text.
        TextView text = view == null ? null : view.findViewById(android.R.id.message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
