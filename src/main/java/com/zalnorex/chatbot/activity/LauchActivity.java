/*
 * Launch screen that gates entry on a stored privacy-agreement flag. If MMKV already holds true
 * for that flag, it reports an "activate" event through ChatBiz and schedules a handler message
 * 2000 ms later. Otherwise it shows AgreeDialog and does the same only after the agree button is
 * clicked. When that message is handled, it opens ChatNewActivity and finishes this screen.
 * showAgreeDialog dereferences mHandler, which is only assigned in initParams, so that setup must
 * run first.
 */
package com.zalnorex.chatbot.activity;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.biz.ChatBiz;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.weight.AgreeDialog;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

public class LauchActivity extends BaseActivity {



    /**
     * Posts the delayed navigation message; onDestroy clears its queue so a late message cannot
     * outlive the screen.
     */
    private MyHandler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lauch;
    }

    @Override
    protected void initParams() {
        mHandler = new MyHandler(this);
    }

    @Override
    protected void initViews() {
        showAgreeDialog();
    }

    @Override
    protected void initEvents() {

    }

    private void showAgreeDialog() {
        // The default of false means a fresh install, or a missing key, takes the dialog branch.
        boolean privacyAgreed = MMKV.defaultMMKV().decodeBool(Constants.SPF_PRIVACY, false);
        if (privacyAgreed) {
            // The upload result is only logged, and navigation is scheduled right after the call
            // without waiting for success or failure.
            ChatBiz.getInstance().appupload(this, "activate", "0", new IResponseCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean response) {
                    LogUtils.e(response.toString());
                }

                @Override
                public void onFail(OkHttpException e) {
                    LogUtils.e(e.getEmsg());
                }
            });
            // The message code is 1, but handleMessage ignores msg.what, so any message on this
            // handler starts the chat screen.
            mHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            // Nothing is scheduled on this path until the user presses agree; closing the dialog
            // any other way leaves the launch screen showing.
            AgreeDialog dialog = new AgreeDialog(this);
            dialog.setOnBtnClickListener(new AgreeDialog.OnBtnClickListener() {
                @Override
                public void clickAgreeBtn() {
                    ChatBiz.getInstance().appupload(LauchActivity.this, "activate", "0", new IResponseCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean response) {
                            LogUtils.e(response.toString());
                        }

                        @Override
                        public void onFail(OkHttpException e) {
                            LogUtils.e(e.getEmsg());
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the two seconds drops the pending message, so no chat screen opens.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Holds the activity only through a weak reference, and navigates only if get() still returns
     * it when the message arrives.
     */
    private class MyHandler extends Handler {
        private WeakReference<LauchActivity> mWeakReference;

        public MyHandler(LauchActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LauchActivity launchActivity = mWeakReference.get();
            if (launchActivity != null){
                ChatNewActivity.start(LauchActivity.this);
                finish();
            }
        }
    }
}
