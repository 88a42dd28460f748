/*
 * A FrameLayout subclass that only passes the three standard view constructors through, so layouts
 * inflate it exactly like a FrameLayout.
 */
package com.zalnorex.chatbot.weight.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the VIP hot badge and the agreement's confirm button.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
