/*
 * Shows a bottom-anchored, full-width contact dialog whose phone, QQ and WeChat rows come from the
 * app config JSON. onCreate parses that JSON into mAppConfigBean and hides each row whose value is
 * empty. All clicks go through OnClick: cancel dismisses, the phone row asks for CALL_PHONE and
 * then dials, the WeChat row opens a web page only if WeChat is installed, and the QQ row copies
 * the number. The click handlers read mAppConfigBean, so they rely on onCreate having run first.
 */
package com.zalnorex.chatbot.weight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.activity.NormalWebActivity;
import com.zalnorex.chatbot.bean.AppConfigBean;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.utils.ChatAppUtils;

import java.util.List;

public class ServiceDialog extends Dialog {

    /**
     * Whole row is the click target for dialing; the number itself is shown in mTvKefuMobile.
     */
    @BindView(R.id.kefu_rl)
    RelativeLayout mRlKefu;

    @BindView(R.id.kefu_txt)
    TextView mTvKefuMobile;

    @BindView(R.id.add_weixin)
    RelativeLayout mRlWx;

    @BindView(R.id.txt_weixin)
    TextView mTvWx;

    @BindView(R.id.add_qq)
    RelativeLayout mRlAddQQ;
    @BindView(R.id.txt_qq)
    TextView mTvQQ;

    /**
     * Null until onCreate parses the config; every click branch except cancel reads it.
     */
    private AppConfigBean mAppConfigBean;

    /**
     * Kept as an Activity because the window manager, the permission request and startActivity
     * below need an Activity rather than a plain Context.
     */
    private Activity mContext;

    private IContactServiceDialog mIContactServiceDialog;
    public interface IContactServiceDialog{
        void tellService(String str);
    }

    public ServiceDialog(Activity context) {
        super(context);

        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service);
        // Must follow setContentView, because binding looks the ids up in the dialog's window
        // views.
        ButterKnife.bind(this);
        Window window = getWindow();
        // A transparent window background lets the layout's own background show; the style
        // supplies the enter and exit animation.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = window.getAttributes();

        // Stretches the dialog to the display width, e.g. a 1080 px wide display gives a 1080 px
        // wide dialog.
        params.width = display.getWidth();

        window.setAttributes(params);

        mAppConfigBean = GsonUtils.fromJson( Constants.APP_CONFIG_STR, AppConfigBean.class );

        // TextUtils.isEmpty is true for both null and "", so a missing phone value hides the row.
        if(TextUtils.isEmpty(mAppConfigBean.getPhone())){
            mRlKefu.setVisibility(View.GONE);
        }else{
            mRlKefu.setVisibility(View.VISIBLE);
            mTvKefuMobile.setText(mAppConfigBean.getPhone());
        }

        if(TextUtils.isEmpty(mAppConfigBean.getQq())){
            mRlAddQQ.setVisibility(View.GONE);
        }else{
            mRlAddQQ.setVisibility(View.VISIBLE);
            mTvQQ.setText(mAppConfigBean.getQq());
        }

        // Only the row's visibility changes here; the WeChat value is used later as the page
        // address when the row is clicked.
        if(TextUtils.isEmpty(mAppConfigBean.getWx())){
            mRlWx.setVisibility(View.GONE);
        }else{
            mRlWx.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.add_qq,R.id.add_weixin, R.id.id_tv_cancel, R.id.kefu_rl})
    void OnClick(View view){
        switch (view.getId()){
            case R.id.id_tv_cancel:
                this.dismiss();
                break;
            case R.id.kefu_rl:
                // CALL_PHONE is a runtime permission, and ACTION_CALL dials without a confirmation
                // screen, so it must be granted first.
                XXPermissions.with(mContext).permission(Manifest.permission.CALL_PHONE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Dials only when every requested permission was granted; a partial grant
                        // does nothing.
                        if(all){
                            Intent intent = new Intent();
                            intent.setAction( Intent.ACTION_CALL );
                            // A phone value of 12345 becomes the URI "tel:12345".
                            intent.setData( Uri.parse("tel:"+mAppConfigBean.getPhone()) );
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.add_weixin:
                // Checks for the WeChat app first; otherwise it shows a toast and opens nothing.
                if(ChatAppUtils.isWeixinAvilible(mContext)){
                    NormalWebActivity.start( mContext, mAppConfigBean.getWx(), "微信客服" );
                }else{
                    ToastUtils.showShort("请安装微信客户端");
                }
                break;
            case R.id.add_qq:
                copyText( mAppConfigBean.getQq() );
                break;
        }
    }

    /**
     * Replaces the system clipboard's primary clip with str as unlabelled plain text, then
     * confirms with a short toast.
     */
    public void copyText(String str){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, str);
// 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mContext,"已复制",Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the callback; nothing in this class calls it.
     */
    public void setIContactServiceDialog(IContactServiceDialog iContactServiceDialog) {
        mIContactServiceDialog = iContactServiceDialog;
    }
}
