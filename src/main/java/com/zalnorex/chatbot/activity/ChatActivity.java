/*
 * Runs the chat screen as one list backed by mDatas. Sending appends the user's text and an empty
 * bot placeholder, posts the question with the stored token, and later fills that placeholder with
 * the answer, the server's message or a fixed error text. Send is refused while the last item has
 * no answer, and every reply callback writes to the last list item. Without a token, send first
 * logs in by device id and then chats. Each resume refreshes the login, and initParams runs a
 * version check that can open the update download dialog.
 */
package com.zalnorex.chatbot.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.bean.ApkUpdateBean;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.ChatMessage;
import com.zalnorex.chatbot.bean.LoginResonse;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.network.net.RetrofitRequest;
import com.zalnorex.chatbot.utils.ChatAppUtils;
import com.zalnorex.chatbot.utils.appupdate.config.UpdateConfiguration;
import com.zalnorex.chatbot.utils.appupdate.manager.DownloadManager;
import com.zalnorex.chatbot.weight.FadeInTextView;
import com.tencent.mmkv.MMKV;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    @BindView(R.id.id_rv_chat)
    RecyclerView mRvChat;
    @BindView(R.id.id_et_content)
    EditText mEtContent;
    private MultiItemTypeAdapter mAdapter;
    /**
     * Shared with mAdapter as the same list instance. chat(), the reply callbacks and setNetError
     * change it directly and then notify the adapter. The last element is always treated as the
     * bot reply being waited on.
     */
    private List<ChatMessage> mDatas = new ArrayList<>();

    @Override
    protected void initParams() {
        checkUpdate();
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom of the list, next
        // to the input box.
        layoutManager.setStackFromEnd(true);
        mRvChat.setLayoutManager(layoutManager);
        mAdapter = new MultiItemTypeAdapter(this, mDatas);
        // The two delegates split items by isMsgComimg: false uses the user layout and true uses
        // the bot layout. The tests are exact opposites, so each item matches exactly one
        // delegate.
        mAdapter.addItemViewDelegate(new MsgSendItemDelagate());
        mAdapter.addItemViewDelegate(new MsgComingItemDelagate());
        mRvChat.setAdapter(mAdapter);
        // The greeting is added without a notify call, in the same pass that set the adapter.
        // haveAnswer true lets the first send through, and animPlayed false makes it type out
        // once.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setText("Hello!我是您的AI智能小伙伴，我叫ChatGPT，您可以询问我任何问题，我将知无不言。我还能【AI创作】，你输入关键词，我可以为你写作文、写诗歌、写大纲、写情诗、写祝福、写检讨、写文案、写总结概要、写社交动态，优化文章，智能翻译、作业解答哦~希望我们可以一起成长，祝您玩得开心!");
        chatMessage.setMsgComimg(true);
        chatMessage.setHaveAnswer(true);
        chatMessage.setAnimPlayed(false);
        mDatas.add(chatMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is refreshed on every resume, so coming back from settings or the VIP screen
        // reloads the user info and the cached VIP level.
        loginByDeviceId();
    }

    @Override
    protected void initEvents() {
        // Touching the list hides the keyboard. Returning false leaves the touch to the list, so
        // scrolling still works.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(ChatActivity.this, mEtContent);
                return false;
            }
        });
        mEtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scroll is deferred 250 ms through handler instead of running inside the tap.
                handler.sendEmptyMessageDelayed(0, 250);
            }
        });
    }

    /**
     * Message 0 is the only one acted on, and it scrolls to the last item. Nothing shown removes
     * items, so the greeting keeps the position at 0 or more.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mRvChat.scrollToPosition(mDatas.size() - 1);
            }
        }
    };


    //隐藏输入法
    public static void hideSoftInput(Context context, View v) {
        // The window token comes from v, so v must be attached to a window for the keyboard to be
        // hidden.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @OnClick({R.id.id_rl_set, R.id.id_iv_vip, R.id.id_iv_send})
    void OnClick(View view) {
        // Single handler for the settings, VIP and send views bound in the binding class. Any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.id_rl_set:
                SettingActivity.start(this);
                break;
            case R.id.id_iv_vip:
                VipActivity.start(this);
                break;
            case R.id.id_iv_send:
                // Blocks a new question while the last bot item is still a placeholder. Only a
                // reply, the server's message or setNetError sets haveAnswer back to true.
                if (mDatas.size() > 0 && !mDatas.get(mDatas.size() - 1).isHaveAnswer()) {
                    ToastUtils.showShort("AI正在回复中...");
                    return;
                }
                // A null or empty token means no login has succeeded yet. The device-id login runs
                // first, and chat() follows only on a 200 response.
                if (TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken())) {
                    loginByDeviceIdAndToChat();
                } else {
                    chat();
                }
                break;
        }
    }

    /**
     * Temporary login by device id, then sends the typed text. Any failure, including a non-200
     * code, shows the error text as a toast, keeps the typed text and makes no chat request.
     */
    private void loginByDeviceIdAndToChat() {
        // The body is {"device_no": id}. If put fails, the error is only printed and an empty
        // object is sent.
        JSONObject json = new JSONObject();
        try {
            LogUtils.e("deviceid---" + ChatAppUtils.getDeviceId());
            json.put("device_no", ChatAppUtils.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel is read from the VOL_CHANNEL manifest meta-data and sent as a header,
        // together with the product id and the app version code and name.
        String chanel = ChatAppUtils.getMetaData(this, "VOL_CHANNEL");
        OkHttpUtils.postString()
                .url("https://api.chatbot.example/api/v3/temporary_login")//临时登录
                .content(json.toString())
                .addHeader("product-id", Constants.PRODUCT_NUM)
                .addHeader("channel", chanel)
                .addHeader("version-code", ChatAppUtils.getAPPVersionCode() + "")
                .addHeader("version-name", ChatAppUtils.getVersionName())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("服务器请求异常，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginResonse loginResonse = GsonUtils.fromJson(response, LoginResonse.class);
                        if (loginResonse.getCode() == 200) {//正常获取到登录信息
                            MainApplication.getiApplication().setUserInfor(loginResonse.getData());
                            LogUtils.e("当前设备检测结果:" + !TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken()));
                            MMKV.defaultMMKV().encode(Constants.SPF_ISVIP, MainApplication.getiApplication().getUserInfor().getVip_level());
                            chat();
                        } else {//请求异常
                            ToastUtils.showShort("服务器请求异常，请稍后重试...");
                        }
                    }
                });
    }


    /**
     * Adds the user bubble and a bot placeholder as one two-item insert, then sends the question.
     * Example: with 3 items, the new ones land at 3 and 4, notifyItemRangeInserted(3, 2) is called
     * and the list scrolls to 4. The input is cleared only after the text has been passed to
     * getChatResponse. Empty input only shows a toast.
     */
    private void chat() {
        String content = mEtContent.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            ChatMessage chatMessage1 = new ChatMessage();
            chatMessage1.setText(content);
            // The user item is created already answered, so a user message never blocks the send
            // check.
            chatMessage1.setHaveAnswer(true);
            chatMessage1.setMsgComimg(false);
            mDatas.add(chatMessage1);

            ChatMessage chatMessage = new ChatMessage();

            chatMessage.setText("");
            // haveAnswer false makes the bot delegate show the progress image. It also blocks
            // further sends until the reply callback changes it.
            chatMessage.setHaveAnswer(false);
            chatMessage.setMsgComimg(true);

            mDatas.add(chatMessage);
            mAdapter.notifyItemRangeInserted(mDatas.size() - 2, 2);
            mRvChat.scrollToPosition(mDatas.size() - 1);
            // The request is asynchronous. Its callback writes into whatever item is last in
            // mDatas when it returns.
            getChatResponse(content);
            mEtContent.setText("");
        } else {
            //弹出toast提醒先输入聊天内容
            ToastUtils.showShort("请输入聊天内容");
        }

    }

    /**
     * Draws items whose isMsgComimg is false in the user layout, setting only their text.
     */
    public class MsgSendItemDelagate implements ItemViewDelegate<ChatMessage> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.rv_item_user_message;
        }

        @Override
        public boolean isForViewType(ChatMessage item, int position) {
            return !item.isMsgComimg();
        }

        @Override
        public void convert(ViewHolder holder, ChatMessage chatMessage, int position) {
            holder.setText(R.id.id_tv_content, chatMessage.getText());
        }
    }


    /**
     * Draws bot items. An unanswered item shows the progress image. An answered item shows either
     * the fade-in text or the plain text, plus the copy and share actions.
     */
    public class MsgComingItemDelagate implements ItemViewDelegate<ChatMessage> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.rv_item_bot_message;
        }

        @Override
        public boolean isForViewType(ChatMessage item, int position) {
            return item.isMsgComimg();
        }

        @Override
        public void convert(final ViewHolder holder, final ChatMessage chatMessage, int position) {

            final FadeInTextView fadeInText = holder.getView(R.id.id_tv_text);
            final TextView fadeInTextNormal = holder.getView(R.id.id_tv_normal_text);
            // The plain view always gets the current text, so it is ready once the animation has
            // been marked as played.
            fadeInTextNormal.setText(chatMessage.getText());
            LogUtils.e("position--" + position + "---" + chatMessage.toString());

            // Animation state is stored in the ChatMessage, not in the row. A recycled row replays
            // only messages whose animation never reached animationFinish.
            if (!chatMessage.isAnimPlayed()) {
                fadeInText.setTextString(chatMessage.getText());
                fadeInText.setTextAnimationListener(new FadeInTextView.TextAnimationListener() {
                    @Override
                    public void animationFinish() {
                        LogUtils.e("结束了");
                        // The next bind of this message shows the plain text view instead of
                        // starting the fade-in again.
                        chatMessage.setAnimPlayed(true);
                    }

                    @Override
                    public void payVip() {
                        // The text view calls payVip from its own content, and that opens the VIP
                        // screen.
                        VipActivity.start(ChatActivity.this);
                    }
                });
                fadeInText.startFadeInAnimation();
            } else {
                fadeInText.setText(chatMessage.getText());
            }


            ImageView imgProgress = holder.getView(R.id.img_progress);

            // The progress drawable is cast to AnimationDrawable and started on every bind, even
            // when the image is then hidden.
            final AnimationDrawable frameAnimation = (AnimationDrawable) imgProgress.getDrawable();
            if (frameAnimation != null) {
                frameAnimation.start();
            }
            RelativeLayout idRlCopy = holder.getView(R.id.id_rl_copy);
            RelativeLayout idRlShare = holder.getView(R.id.id_rl_share);

            // When answered and not yet played, the fade-in view shows. When answered and played,
            // the plain view shows. When unanswered, the progress image shows and the fade-in
            // view, copy and share are hidden.
            if (chatMessage.isHaveAnswer()) {
                imgProgress.setVisibility(View.GONE);
                idRlCopy.setVisibility(View.VISIBLE);
                idRlShare.setVisibility(View.VISIBLE);
                if (!chatMessage.isAnimPlayed()) {//没播放过显示fadeintext
                    fadeInText.setVisibility(View.VISIBLE);
                    fadeInTextNormal.setVisibility(View.GONE);
                } else {//播放过了显示普通textview
                    fadeInText.setVisibility(View.GONE);
                    fadeInTextNormal.setVisibility(View.VISIBLE);
                }
            } else {
                imgProgress.setVisibility(View.VISIBLE);
                fadeInText.setVisibility(View.GONE);
                idRlCopy.setVisibility(View.GONE);
                idRlShare.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so they use this row's current message. Empty
            // text copies and shares nothing.
            idRlCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(chatMessage.getText())) {
                        return;
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将Textview里的文字复制到剪切板
                    ClipData clip = ClipData.newPlainText("Label", chatMessage.getText());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showShort("复制成功");
                }
            });
            idRlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(chatMessage.getText())) {
                        return;
                    }
                    shareText(chatMessage.getText());
                }
            });
        }
    }


    /**
     * 普通文本分享
     */
    private void shareText(String content) {
        // Sends the text as text/plain through the system chooser, so the user picks the receiving
        // app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }


    /**
     * Posts the token and question as JSON. Code 200 puts data.answer into the last item. Code
     * 10001 starts a device-id login and returns. Any other code shows the server's message field.
     * The 200 and other-code branches mark the item answered, set animPlayed false, notify and
     * scroll.
     */
    public void getChatResponse(String chatContent) {

        JSONObject json = new JSONObject();
        try {
            json.put("token", MainApplication.getiApplication().getUserInfor().getToken());
            json.put("question", chatContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url("https://api.chatbot.example/api/v1_11/gpt_write")
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        setNetError();
                    }


                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.e(s);
                        // setNetError runs before parsing, so the placeholder holds the error text
                        // until the 200 or other-code branch overwrites it. With code 10001 that
                        // error text stays, and the question is not sent again.
                        setNetError();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt gives 0 when code is absent, and 0 goes to the message
                            // branch.
                            int code = jsonObject.optInt("code");
                            if (code == 10001) {//重新登录
                                loginByDeviceId();
                                return;
                            }
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // data must be a JSON object here. A missing answer field gives an
                                // empty string, which is shown as an empty bubble.
                                String answerStr = data.optString("answer");
                                ChatMessage lastMessage = mDatas.get(mDatas.size() - 1);
                                lastMessage.setHaveAnswer(true);
                                lastMessage.setText(answerStr);
                                lastMessage.setAnimPlayed(false);
                                mAdapter.notifyItemChanged(mDatas.size() - 1);
                                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                            } else {//接口错误，直接提示
                                String message = jsonObject.optString("message");
                                ChatMessage lastMessage = mDatas.get(mDatas.size() - 1);
                                lastMessage.setHaveAnswer(true);
                                lastMessage.setAnimPlayed(false);
                                lastMessage.setText(message);
                                mAdapter.notifyItemChanged(mDatas.size() - 1);
                                mRvChat.scrollToPosition(mDatas.size() - 1);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            setNetError();
                        }

                    }
                });
    }

    /**
     * With items present, replaces the last one with the fixed error text, marked answered and
     * with its animation pending. That unblocks send and makes the text type out.
     */
    private void setNetError() {
        if (mDatas.size() > 0) {
            ChatMessage lastMessage = mDatas.get(mDatas.size() - 1);
            lastMessage.setHaveAnswer(true);
            lastMessage.setText("服务器请求异常，请稍后重试...");
            lastMessage.setAnimPlayed(false);
            mAdapter.notifyItemChanged(mDatas.size() - 1);
        } else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setText("服务器请求异常，请稍后重试...");
            chatMessage.setMsgComimg(true);
            chatMessage.setHaveAnswer(true);
            chatMessage.setAnimPlayed(false);
            mAdapter.notifyItemChanged(mDatas.size() - 1);
        }
        mRvChat.scrollToPosition(mDatas.size() - 1);


    }

    /**
     * A non-null response stores the user and writes its VIP level to MMKV, and a null response
     * only shows a toast. onFail is empty, so the user info already stored stays.
     */
    private void loginByDeviceId() {
        RetrofitRequest.loginByDeviceId(this, ChatAppUtils.getDeviceId(), new IResponseCallBack<BaseBean<UserBean>>() {
            @Override
            public void onSuccess(BaseBean<UserBean> loginResonse) {
                if (loginResonse != null) {
                    MainApplication.getiApplication().setUserInfor(loginResonse.getData());
                    LogUtils.e("当前设备检测结果:" + !TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken()));
                    MMKV.defaultMMKV().encode(Constants.SPF_ISVIP, MainApplication.getiApplication().getUserInfor().getVip_level());
                } else {
                    ToastUtils.showShort("服务器异常，请重试~");
                }
            }

            @Override
            public void onFail(OkHttpException e) {

            }
        });
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses color c323545 for the status bar with light icons. keyboardEnable lets ImmersionBar
        // adjust the layout while the keyboard is open.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.c323545)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();
    }

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }


    /**
     * Picks the first entry with code "chatgpt" whose versionCode is above the installed one.
     * Example: installed 12 with entries 10 and 14 skips 10 and picks 14. A null data list, or no
     * newer entry, opens nothing.
     */
    private void checkUpdate() {
        RetrofitRequest.getUpdateConfig(this, new IResponseCallBack<BaseBean<List<ApkUpdateBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ApkUpdateBean>> listBaseBean) {
                LogUtils.e("update onSuccess");
                if (listBaseBean.getData() == null) {
                    return;
                }
                ApkUpdateBean updateData = null;
                for (ApkUpdateBean bean : listBaseBean.getData()) {
                    if (bean.getCode().equals("chatgpt")) {
                        if (ChatAppUtils.getAPPVersionCode() < bean.getVersionCode()) {
                            updateData = bean;
                            break;
                        }
                    }
                }

                if (updateData != null) {
                    updateApk(ChatActivity.this, updateData);
                }
            }

            @Override
            public void onFail(OkHttpException e) {
                LogUtils.e("update onFail" + e.getEmsg());
            }
        });
    }


    /**
     * Builds the dialog and download settings from the server entry. context must be an Activity
     * because of the cast at the download manager. isMandatory becomes setForcedUpgrade.
     */
    public void updateApk(Context context, ApkUpdateBean updateData) {
        boolean isMand = updateData.isMandatory();//是否强制更新
        int color = ContextCompat.getColor(context, R.color.c2a89ff);
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮文字的颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                .setDialogButtonColor(color)
                .setDialogImage(R.drawable.ic_update_green)
                //强制更新
                .setForcedUpgrade(isMand);

        // The update log has each literal backslash-n pair turned into a line break before it is
        // shown.
        DownloadManager.getInstance((Activity) context)
                //设置apk名称
                .setApkName(updateData.getPackageName())
                //设置apk下载地址
                .setApkUrl(updateData.getAppUrl())
                //设置通知栏小图标
                .setSmallIcon(R.mipmap.icon)
                //不显示最新版本提示
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                //服务器apk的版本号
                .setApkVersionCode(updateData.getVersionCode())
                //服务器apk的版本名称
                .setApkVersionName(updateData.getVersion())
                //服务器apk的大小 用于显示
                .setApkSize(updateData.getVersionSize() + "")
                //更新说明
                .setApkDescription(updateData.getUpdateLog().replace("\\n","\n"))
                //开始下载
                .download();
    }
}
