/*
 * A modal loading dialog that shows a message with a frame animation. The text is given at
 * construction and applied in onCreate; onCreate also starts the animation and turns off
 * cancelling by back press and by touches outside.
 */
package com.zalnorex.chatbot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.chatbot.R;

public class LoadingDialog extends Dialog {
    private AnimationDrawable animationDrawable;
    //要在界面显示的文字
    private String            mText;

    public LoadingDialog(Context context,String text) {
        super(context, R.style.myDialog);
        // Kept until onCreate, because the text view exists only after setContentView.
        mText = text;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        TextView msgtv = findViewById(R.id.id_tv_loadingmsg);
        ImageView imgProgress = findViewById(R.id.img_progress);
        if(msgtv!=null){
            msgtv.setText(mText);
        }

        //加载动画
        animationDrawable =  (AnimationDrawable) imgProgress.getDrawable();
        //开始动画
        if(animationDrawable!=null){
            animationDrawable.start();
        }
        //不可取消
        this.setCancelable(false);
        // Only code calling dismiss can close it.
        this.setCanceledOnTouchOutside(false);
    }
}
