/*
 * Prints a text into a TextView one character at a time. The constructor starts at an empty
 * prefix. Each step runs on a new thread: it posts the first n characters to the view's UI thread,
 * sleeps time ms, then, under the object lock, either starts the step for n+1 or marks the print
 * stopped and calls the listener. addStr grows the text and restarts a stopped print. Any prefix
 * holding the marker phrase gets a coloured clickable span that calls buyVip.
 */
package com.zalnorex.chatbot.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalnorex.chatbot.R;

/**
 * Typewriter effect that shows one more character of text every time milliseconds.
 */
public class TiaoZiUtil {

    private TextView tv;
    private String text;
    private long time;
    private int next;
    private int length;
    private int n = 0;
    /**
     * Cleared by each startTv and set only when a step finds no further character; addStr and
     * setTextAnimationListener read it under the lock.
     */
    private boolean isStop = false;
    /**
     * 判断是否在动画中
     * true 在
     * false 没在
     */
    public boolean isAnim = false;

    public TiaoZiUtil(TextView tv, String text, long time) {
        this.tv = tv;
        this.text = text;
        this.time = time;
        length = text.length();
        startTv(n);
        isAnim = true;
    }

    public synchronized void addStr(String str) {
        // Holds the old length before appending.
        int n = length;
        text+=str;
        length = text.length();
        // Only a stopped print is restarted, at one past the old length: old text of 5 with 3
        // appended resumes at prefix 6. A running chain picks up the new length on its own.
        if (isStop)
            startTv(n+1);
    }
    public void startTv(int n) {
        isStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Taken on the worker thread, so only the finished string is handed to the UI
                    // thread.
                    String stv = text.substring(0, n);
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            SpannableStringBuilder sp= new SpannableStringBuilder(stv);
                            // E.g. prefix "请开通会员": the last 开通 is at 1 and the last 会员 at 3, 1 <
                            // 5, so the span covers 1 to 5.
                            if (sp.toString().contains("开通会员") && (sp.toString().lastIndexOf("开通") < sp.toString().lastIndexOf("会员") + 2)) {

                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // 处理文字点击事件
                                        if (mOnTextPrintListener!=null)
                                            mOnTextPrintListener.buyVip();
                                    }
                                };
                                sp.setSpan(clickableSpan, sp.toString().lastIndexOf("开通"), sp.toString().lastIndexOf("会员") + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ChatAppUtils.getContext(), R.color.c0BF1EF)), sp.toString().lastIndexOf("开通"), sp.toString().lastIndexOf("会员") + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            tv.setText(sp);
                            // Lets the ClickableSpan receive taps.
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                    // An interrupt jumps to the catch, ending the chain without setting isStop or
                    // calling printFinsh.
                    Thread.sleep(time);

                    // Checked under the lock addStr takes, so text added just as the end is found
                    // is still printed.
                    synchronized (TiaoZiUtil.this) {
                        next = n+1;
                        // With length 3, prefixes 0 to 3 are shown, and then next 4 ends the
                        // print.
                        if (next <= length) {
                            startTv(next);
                        } else {
                            isStop = true;
                            if (mOnTextPrintListener != null)
                                mOnTextPrintListener.printFinsh();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private OnTextPrintListener mOnTextPrintListener;
    public synchronized void setTextAnimationListener(OnTextPrintListener mOnTextPrintListener) {
        this.mOnTextPrintListener = mOnTextPrintListener;
        // A listener set after the print has ended hears that at once, on the caller's thread.
        if (isStop)
            mOnTextPrintListener.printFinsh();
    }
    public interface OnTextPrintListener {
        void printFinsh();
        void buyVip();
    }

}
