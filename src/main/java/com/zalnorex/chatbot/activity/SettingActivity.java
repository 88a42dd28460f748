/*
 * Settings screen that shows the user's ID and three tappable rows. The generated binding sends
 * taps to OnClick. The contact row opens ServiceDialog, and the privacy and terms rows open
 * NormalWebActivity with a constant URL and a title.
 */
package com.zalnorex.chatbot.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.weight.ServiceDialog;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.id_tv_id)
    TextView mTvId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Prefixes the raw id, so an id of 42 displays as "ID:42".
        mTvId.setText("ID:" + MainApplication.getiApplication().getUserInfor().getId());
    }

    @Override
    protected void initEvents() {

    }

    /**
     * These ids must match the ones wired in SettingActivity_ViewBinding, which calls this method
     * for each of the three rows.
     */
    @OnClick({R.id.id_rl_contact_us, R.id.id_rl_yinsi, R.id.id_rl_yonghu})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.id_rl_contact_us:
                ServiceDialog contactServiceDialog = new ServiceDialog(this);
                contactServiceDialog.show();
                // The listener is attached after show(), and its callback body is empty, so the
                // text the dialog passes back is dropped here.
                contactServiceDialog.setIContactServiceDialog(new ServiceDialog.IContactServiceDialog() {
                    @Override
                    public void tellService(String uVoice) {

                    }
                });
                break;
            case R.id.id_rl_yinsi:
                NormalWebActivity.start(this, Constants.URL_PRIVACY, "隐私政策");
                break;
            case R.id.id_rl_yonghu:
                NormalWebActivity.start(this, Constants.URL_TERMS, "用户协议");
                break;
            default:
                break;
        }
    }



    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(mToolbar).init();
    }

    /**
     * Starts the screen with no extras; nothing in this class reads from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
