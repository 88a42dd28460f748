/*
 * Reveals its text one character at a time. setTextString stores the text, and
 * startFadeInAnimation drives a ValueAnimator from 0 to the text length. Every frame redraws the
 * visible prefix through showPrefix, which also turns the last "开通…会员" stretch into a colored
 * link. The listener gets animationFinish once the whole text is shown, and payVip when the link
 * is tapped. setTextString must come before startFadeInAnimation; a running animation keeps the
 * text it started with.
 */
package com.zalnorex.chatbot.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalnorex.chatbot.R;

/**
 * TextView that shows its text one character after another. A "开通会员" in the text is a link that
 * calls TextAnimationListener.payVip().
 */
public class FadeInTextView extends TextView {

    /** Time per character, and the cap on the whole animation. */
    private static final long CHAR_DURATION = 30;
    private static final long MAX_DURATION = 3000;

    private String mText = "";
    private ValueAnimator mAnimator;
    private TextAnimationListener mTextAnimationListener;

    public FadeInTextView(Context context) {
        super(context);
    }

    public FadeInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextString(String text) {
        // Null becomes the empty string so that length and substring later never see null.
        mText = text == null ? "" : text;
    }

    public void startFadeInAnimation() {
        // A recycled view may still be playing an earlier message: drop it without finishing it.
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd. Without the
            // removal, the old animator would redraw its old text over the new message and report
            // animationFinish for it.
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Captured so this run's callbacks keep drawing this text even if setTextString is called
        // again mid-animation.
        final String text = mText;
        // Without LinkMovementMethod, taps never reach the ClickableSpan added in showPrefix.
        setMovementMethod(LinkMovementMethod.getInstance());
        // n = 0 clears whatever the view showed before, so the reveal starts from an empty view.
        showPrefix(text, 0);
        // Nothing to show over time: finish now, not a frame later when the message may hold new text.
        if (text.isEmpty()) {
            if (mTextAnimationListener != null) {
                mTextAnimationListener.animationFinish();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, text.length());
        // 30 ms per character, capped at 3000 ms. For example, 40 characters take 1200 ms, while
        // 500 characters also take 3000 ms, so long texts reveal faster per character.
        mAnimator.setDuration(Math.min(text.length() * CHAR_DURATION, MAX_DURATION));
        // Linear timing makes characters appear at an even pace.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields 0 through text.length(), so the value is always a valid end index
                // for substring.
                showPrefix(text, (int) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Draws the full text explicitly before notifying, so the view is complete even if
                // no frame landed exactly on the last value.
                showPrefix(text, text.length());
                if (mTextAnimationListener != null) {
                    mTextAnimationListener.animationFinish();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Shows the first n characters. As in TiaoZiUtil, the link runs from the last "开通" to the end
     * of the last "会员".
     */
    private void showPrefix(String text, int n) {
        SpannableStringBuilder sp = new SpannableStringBuilder(text.substring(0, n));
        String shown = sp.toString();
        // The link needs the whole "开通会员" already revealed, and the last "开通" must start before
        // the end of the last "会员". Example: in "开通会员，再开通" the last "开通" is at 6 and the last "会员"
        // ends at 4, so no link is made. This check keeps start before end, which setSpan
        // requires.
        if (shown.contains("开通会员") && (shown.lastIndexOf("开通") < shown.lastIndexOf("会员") + 2)) {
            // A new span is built on every frame. A tap does nothing while no listener is set.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mTextAnimationListener != null) {
                        mTextAnimationListener.payVip();
                    }
                }
            };
            int start = shown.lastIndexOf("开通");
            int end = shown.lastIndexOf("会员") + 2;
            sp.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.c0BF1EF)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(sp);
    }

    public void setTextAnimationListener(TextAnimationListener listener) {
        mTextAnimationListener = listener;
    }

    public interface TextAnimationListener {
        void animationFinish();

        void payVip();
    }
}
