/*
 * Shows a consent dialog whose text embeds tappable agreement and privacy titles that open web
 * pages in NormalWebActivity. The dialog cannot be dismissed by back or an outside tap, so the
 * user must press one of its two buttons. Cancel finishes the host activity. Confirm stores a
 * consent flag in MMKV under Constants.SPF_PRIVACY and then notifies the optional listener. Both
 * paths close the dialog.
 */
package com.zalnorex.chatbot.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.activity.NormalWebActivity;
import com.zalnorex.chatbot.network.Constants;
import com.tencent.mmkv.MMKV;

public class AgreeDialog extends Dialog implements View.OnClickListener {
    private TextView tv;
    private TextView tv2;
    private Activity activity;

    private OnBtnClickListener mOnBtnClickListener;


    /**
     * The context must be an Activity: it is cast here so links can start pages and cancel can
     * finish it, and any other context throws ClassCastException.
     */
    public AgreeDialog(Context context) {
        this(context, R.style.myDialog);
        activity = (Activity) context;
    }

    public AgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree);
        // Disables back-key and outside-touch dismissal, so only the button handler in onClick
        // closes the dialog.
        setCancelable(false);
        tv = findViewById(R.id.id_tv_click);
        tv2 = findViewById(R.id.tv_textview2);

        tv.setText("在使用本产品之前，请您阅读本产品相关的");

        SpannableString spannableString = new SpannableString("《用户协议》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NormalWebActivity.start(activity,"https://docs.example/agreement/ai_sb_terms.html","用户协议");
            }
        };
        // The span covers the whole bracketed title, from index 0 to its length.
        // EXCLUSIVE_EXCLUSIVE keeps text appended afterwards out of the link.
        spannableString.setSpan(clickableSpan1, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spannableString);

        tv.append("和");

        SpannableString spannableString1 = new SpannableString("《隐私政策》");

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NormalWebActivity.start(activity,"https://docs.example/agreement/ai_sb_privacy.html","隐私政策");
            }
        };
        spannableString1.setSpan(clickableSpan2, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spannableString1);
        tv.append("，点击“同意”表示您已经完全清楚并接受各条款。");

        // Without this movement method, taps on ClickableSpan text are not sent to onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());


        tv2.setText("4.未经您的授权同意，我们不会和任何第三方共享您的个人信息。 我们的产品中接入的第三方SDK类服务商的具体信息，请您查阅");

        SpannableString spannableString2 = new SpannableString(" 《隐私政策》");

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NormalWebActivity.start(activity,"https://docs.example/agreement/ai_sb_privacy.html","隐私政策");
            }
        };
        spannableString2.setSpan(clickableSpan3, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv2.append(spannableString2);
        tv2.append("。");


        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        // Both buttons share the same handler, which tells them apart by view id.
        findViewById(R.id.id_sl_confirm).setOnClickListener(this);
        findViewById(R.id.btn_canel).setOnClickListener(this);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button counts as agreement.
        if (v.getId() == R.id.btn_canel) {
            activity.finish();
        } else {
            // The flag is saved before the listener runs, so the listener can already read the
            // stored consent.
            MMKV.defaultMMKV().encode(Constants.SPF_PRIVACY, true);
            if (mOnBtnClickListener != null){
                mOnBtnClickListener.clickAgreeBtn();
            }
        }
        // Runs on both paths. After cancel, it runs after the activity has been asked to finish.
        dismiss();
    }

    public interface OnBtnClickListener {
        void clickAgreeBtn();
    }

}
