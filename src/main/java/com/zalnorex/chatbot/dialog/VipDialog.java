/*
 * A prompt to open membership. The type given at construction picks the title, content and button
 * text in onCreate: 0 is the trial limit, and any other value means the question count is used up.
 * The open area calls the listener set through setOnClickOpenListener, and the close icon
 * dismisses the dialog. ButterKnife.bind runs after setContentView because binding looks views up
 * in the window.
 */
package com.zalnorex.chatbot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnorex.chatbot.R;

/**
 * 会员提示：1、试用限制
 *          2、次数不足
 */

public class VipDialog extends Dialog {

    @BindView(R.id.id_title)
    TextView mTvTitle;//标题

    @BindView(R.id.id_tv_content)
    TextView mTvContent;//内容

    @BindView(R.id.id_tv_btn_txt)
    TextView    mTvBtnTxt;//提交按钮文字

    /**
     * Any value other than 0 takes the count-used-up branch.
     */
    private int mVipType = 0;//0就是试用  1 次数已经用完

    private Context mContext;

    /**
     * When this is null, tapping open does nothing.
     */
    private OnClickOpenListener mOnClickOpenListener;

    public VipDialog(Context context, int type) {
        super(context);
        mContext = context;
        mVipType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        // Clears the default window background so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ButterKnife.bind(this);

        // Types 1 and 2 both show the 次数已用完 text.
        if(mVipType == 0){
            mTvTitle.setText("试用限制");
            mTvContent.setText("非会员无法畅聊，开通会员后解除限制");
            mTvBtnTxt.setText("立即解除");
        }else{
            mTvTitle.setText("次数已用完");
            mTvContent.setText("提问次数已用完，请增加提问次数");
            mTvBtnTxt.setText("立即增加");
        }
    }

    @OnClick({R.id.id_rl_open,R.id.id_iv_close})
    void OnClick(View view){
        switch (view.getId()){
            case R.id.id_rl_open:
                // Open does not dismiss the dialog; the listener decides what happens next.
                if(mOnClickOpenListener != null){
                    mOnClickOpenListener.clickOpen();
                }
                break;
            case R.id.id_iv_close:
                dismiss();
                break;
        }
    }

    public void setOnClickOpenListener(OnClickOpenListener onClickOpenListener){
        mOnClickOpenListener = onClickOpenListener;
    }

    public interface OnClickOpenListener{
        void clickOpen();
    }
}
