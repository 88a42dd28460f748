/*
 * Runs a chat screen where the user's question is posted to a server and the answer is fetched by
 * polling until the server marks it finished, then shown with a typewriter effect. Messages live
 * in mDatas and are mirrored to a LitePal table, so initViews can reload the history. Each send
 * appends a user row and an empty bot row, and every later reply update touches only the last row
 * of the list. Sending needs a token: OnClick first runs a device-id login when the token is
 * empty, and chat() then posts the text. getChatResponse stores mTaskId and mQuestion, which
 * getQuestionResult resends through mHandler every 500 ms, up to 60 requests per answer.
 */
package com.zalnorex.chatbot.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.bean.ApkUpdateBean;
import com.zalnorex.chatbot.bean.AppConfigBean;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.ChatMessage;
import com.zalnorex.chatbot.bean.LoginResonse;
import com.zalnorex.chatbot.bean.PostQuestionResultBean;
import com.zalnorex.chatbot.bean.QuestionResultBean;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.biz.ChatBiz;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.network.net.RetrofitRequest;
import com.zalnorex.chatbot.utils.ChatAppUtils;
import com.zalnorex.chatbot.utils.TiaoZiUtil;
import com.zalnorex.chatbot.utils.appupdate.config.UpdateConfiguration;
import com.zalnorex.chatbot.utils.appupdate.manager.DownloadManager;
import com.tencent.mmkv.MMKV;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 新的UI中的聊天Activity
 */
public class ChatNewActivity extends BaseActivity {
    @BindView(R.id.id_rv_chat)
    RecyclerView mRvChat;
    @BindView(R.id.id_et_content)
    EditText mEtContent;
    /**
     * Backing list shared with the adapter. The reply handlers always treat its last element as
     * the bot row being answered, so a send must append its two rows before polling begins.
     */
    private List<ChatMessage> mDatas = new ArrayList<>();
    private MultiItemTypeAdapter mAdapter;
    /**
     * Set from a successful post response and sent back unchanged with every poll, together with
     * mTaskId.
     */
    private String mQuestion;
    private String mTaskId;

    /**
     * Message 0 is posted 250 ms after the input box is tapped and scrolls the list to its last
     * row. The delay lets the layout change first, for example when the soft keyboard opens, so
     * the newest message stays in view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mRvChat.scrollToPosition(mDatas.size() - 1);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initParams() {
        // The update check and the config request are started together, and neither waits for the
        // other.
        checkUpdate();
        //获取当前版本的app配置
        RetrofitRequest.getAppConfig(this, new IResponseCallBack<BaseBean<List<AppConfigBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<AppConfigBean>> response) {
                // Keeps, as JSON in Constants.APP_CONFIG_STR, the config entry whose version
                // equals the installed version name. If several entries match, the last one wins;
                // if none match, the stored value is left as it was.
                if (response != null) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        if (response.getData().get(i).getVersion().equals(ChatAppUtils.getVersionName()))
                            Constants.APP_CONFIG_STR = GsonUtils.toJson(response.getData().get(i));
                    }
                }
            }


            @Override
            public void onFail(OkHttpException failuer) {
            }
        });

    }

    @Override
    protected void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short history at the bottom of the screen, next to the
        // input box.
        linearLayoutManager.setStackFromEnd(true);
        // Change animations are switched off and the animator is then removed. This way the
        // frequent notifyItemChanged calls made during polling redraw the bot row in place,
        // without a fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRvChat.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRvChat.setItemAnimator(null);
        mRvChat.setLayoutManager(linearLayoutManager);
        //设置适配器
        mAdapter = new MultiItemTypeAdapter<ChatMessage>(this, mDatas);
        // Rows are split by isMsgComimg: false uses the user layout and true uses the bot layout.
        mAdapter.addItemViewDelegate(new MsgSendItemDelagate());
        mAdapter.addItemViewDelegate(new MsgComingItemDelagate());
        mRvChat.setAdapter(mAdapter);
        //查询本地数据库，有就加载
        List<ChatMessage> chatMessages = LitePal.findAll(ChatMessage.class);
        // On an empty table, a single welcome bot row is added and saved. It is already answered
        // with status 2, but canSendMsg is false, so the bot delegate types it out. Its finish
        // callback then enables sending, because the status is 2.
        if (chatMessages.size() == 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setText("Hello!我是您的AI智能小伙伴，我叫AI神笔精灵，您可以询问我任何问题，我将知无不言。我还能【AI创作】，你输入关键词，我可以为你写作文、写诗歌、写大纲、写情诗、写祝福、写检讨、写文案、写总结概要、写社交动态，优化文章，智能翻译、作业解答哦~希望我们可以一起成长，祝您玩得开心!");
            chatMessage.setMsgComimg(true);
            chatMessage.setHaveAnswer(true);
            chatMessage.setStatus(2);
            chatMessage.setCanSendMsg(false);
            mDatas.add(chatMessage);
            chatMessage.save();
        } else {
            // Restored rows are all marked finished and sendable. The bot delegate therefore draws
            // them as static text instead of replaying the typewriter, and an answer left
            // unfinished in an earlier session does not block the send button.
            mDatas.addAll(chatMessages);
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setStatus(2);
                mDatas.get(i).setCanSendMsg(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the stored user and VIP level each time the screen returns to the foreground.
        loginByDeviceId();
    }

    @Override
    protected void initEvents() {
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after hiding the keyboard leaves the touch to the RecyclerView,
                // so the list still scrolls.
                hideSoftInput(ChatNewActivity.this, mEtContent);
                return false;
            }
        });
        mEtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessageDelayed(0, 250);
            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param context activity
     * @param view    输入栏
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @OnClick({R.id.id_iv_vip, R.id.id_iv_send, R.id.id_rl_set})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.id_iv_send:
                // A last row that is not yet sendable means a reply is still being polled or
                // typed, so a new question is refused. An empty list skips this check.
                if (mDatas.size() > 0) {
                    if (!mDatas.get(mDatas.size() - 1).isCanSendMsg()) {
                        ToastUtils.showShort("AI正在回复中...");
                        return;
                    }
                }
                // Without a token, the temporary login runs first and calls chat() itself once it
                // succeeds; otherwise the text is sent at once.
                if (TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken())) {
                    loginByDeviceIdAndToChat();
                } else {
                    chat();
                }
                break;
            case R.id.id_iv_vip:
                VipActivity.start(this);
                break;
            case R.id.id_rl_set:
                SettingActivity.start(this);
                break;
        }
    }

    /**
     * Posts the device number as JSON to the temporary login endpoint, with product, channel and
     * version headers. On code 200 it stores the user and VIP level, reports a register event and
     * then sends the typed text.
     */
    private void loginByDeviceIdAndToChat() {
        JSONObject jsonObject = new JSONObject();
        try {
            LogUtils.e("deviceid---" + ChatAppUtils.getDeviceId());
            jsonObject.put("device_no", ChatAppUtils.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String channel = ChatAppUtils.getMetaData(this, "VOL_CHANNEL");
        PostStringBuilder postStringBuilder = OkHttpUtils.postString()
                .url("https://chat.example/api/v3/temporary_login")
                .content(jsonObject.toString())
                .addHeader("product-id", Constants.PRODUCT_NUM)
                .addHeader("channel", channel)
                .addHeader("version-code", ChatAppUtils.getAPPVersionCode() + "")
                .addHeader("version-name", ChatAppUtils.getVersionName());
        postStringBuilder.mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("服务器请求异常，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginResonse loginResonse = GsonUtils.fromJson(response, LoginResonse.class);
                        // Only code 200 counts as a successful login. Any other code, or a
                        // transport error, shows the server-error text as a toast.
                        if (loginResonse.getCode() == 200) {
                            // The register report only logs its result and does not hold up the
                            // chat call below.
                            ChatBiz.getInstance().appupload(ChatNewActivity.this, "register", "0", new IResponseCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean response) {
                                    LogUtils.e(response.toString());
                                }


                                @Override
                                public void onFail(OkHttpException failuer) {
                                    LogUtils.e(failuer.getEmsg());
                                }
                            });
                            // The user must be stored before chat(), because getChatResponse reads
                            // the token from it.
                            MainApplication.getiApplication().setUserInfor(loginResonse.getData());
                            LogUtils.e("当前设备检测结果:" + !TextUtils.isEmpty(MainApplication.getiApplication().getUserInfor().getToken()));
                            MMKV.defaultMMKV().encode(Constants.SPF_ISVIP, MainApplication.getiApplication().getUserInfor().getVip_level());
                            chat();
                        } else {
                            ToastUtils.showShort("服务器请求异常，请稍后重试...");
                        }
                    }
                });
    }

    boolean isFirst = false;

    //聊天
    private void chat() {
        final String content = mEtContent.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            //item内容填充
            ChatMessage chatMessage1 = new ChatMessage();
            chatMessage1.setText(content);
            chatMessage1.setHaveAnswer(true);
            chatMessage1.setMsgComimg(false);
            chatMessage1.setStatus(2);
            mDatas.add(chatMessage1);
            chatMessage1.save();

            // The placeholder bot row has no answer yet, so the bot delegate shows the progress
            // spinner for it. It is saved so that it has an id, which the polling code uses to
            // find the stored copy.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setText("");
            chatMessage.setHaveAnswer(false);
            chatMessage.setMsgComimg(true);
            mDatas.add(chatMessage);
            chatMessage.save();
            //适配器刷新
            mAdapter.notifyItemRangeInserted(mDatas.size() - 2, 2);
            //rv滚动到最底部
            mRvChat.scrollToPosition(mDatas.size() - 1);
            // The text was already captured in content, so clearing the box after the request
            // starts does not change what is sent.
            getChatResponse(content);
            mEtContent.setText("");
        } else {
            ToastUtils.showShort("请输入聊天内容");
        }
    }

    public void getChatResponse(String text) {
        RetrofitRequest.postQuestion(this, text, MainApplication.getiApplication().getUserInfor().getToken(), new IResponseCallBack<BaseBean<PostQuestionResultBean>>() {
            @Override
            public void onSuccess(BaseBean<PostQuestionResultBean> response) {
                if (response != null) {
                    LogUtils.e(response.getData().toString());
                    // Code 10001 runs the device login again to refresh the stored user, and no
                    // poll is scheduled.
                    if (response.getCode() == 10001) {
                        loginByDeviceId();
                    } else if (response.getCode() == 200) {
                        mTaskId = response.getData().getTask_id();
                        mQuestion = response.getData().getQuestion();
                        // A successful post only returns a task id. The first result poll is
                        // scheduled 500 ms later, and the new question gets all 60 polls.
                        mRequestCount = 0;
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        sendError(response.getMessage());
                    }
                } else {
                    setNetError();
                }
            }

            @Override
            public void onFail(OkHttpException failuer) {
                setNetError();
            }
        });
    }

    //轮询机制
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getQuestionResult();
        }
    };

    //跳字机制
    TiaoZiUtil tiaoZiUtil = null;
    private String mLastStr = "";
    /**
     * Counts result requests for the current answer; getQuestionResult compares it against the cap
     * of 60.
     */
    private int mRequestCount = 0;

    private void getQuestionResult() {
        // Polling is capped at 60 requests per answer. The counter is reset when a question is
        // posted, when the server reports status 2 and when the cap is reached.
        if (++mRequestCount <= 60) {
            // Each poll resends the stored task id and question with the current token.
            RetrofitRequest.getQuestionResult(this, mTaskId, mQuestion,
                    MainApplication.getiApplication().getUserInfor().getToken(), new IResponseCallBack<BaseBean<QuestionResultBean>>() {
                        @Override
                        public void onSuccess(BaseBean<QuestionResultBean> response) {
                            if (response != null) {
                                //获取到的最新的一条数据
                                ChatMessage lastedChatMessage = mDatas.get(mDatas.size() - 1);
                                LogUtils.e("code--" + response.getCode());
                                // Runs the login again, and the server message becomes the answer
                                // text. Polling ends here, because no next request is scheduled.
                                if (response.getCode() == 10001) {
                                    loginByDeviceId();
                                    sendError(response.getMessage());
                                } else if (response.getCode() == 200) {
                                    LogUtils.e("answer---" + response.getData().getAnswer());
                                    lastedChatMessage.setHaveAnswer(true);
                                    // Each successful poll replaces the whole answer text. The bot
                                    // delegate later types only the part beyond mLastStr's length.
                                    lastedChatMessage.setText(response.getData().getAnswer());
                                    // The stored copy is loaded by id so that the saved row tracks
                                    // the in-memory row.
                                    ChatMessage cachedChatMessage = LitePal.find(ChatMessage.class, lastedChatMessage.getId());
                                    //这个状态还需不需要调用接口
                                    if (response.getData().getStatus() == 2) {
                                        lastedChatMessage.setStatus(2);
                                        mRequestCount = 0;
                                        cachedChatMessage.setStatus(2);
                                    } else {
                                        // Each unfinished answer schedules the next request
                                        // 500 ms later, as the first poll is.
                                        mHandler.sendEmptyMessageDelayed(1, 500);
                                    }
                                    cachedChatMessage.setHaveAnswer(true);
                                    cachedChatMessage.setText(response.getData().getAnswer());
                                    cachedChatMessage.save();
                                    // 代码执行到这里就代表请求成功，只需要进行更新UI操作
                                    mAdapter.notifyItemChanged(mDatas.size() - 1);
                                    mRvChat.scrollToPosition(mDatas.size() - 1);
                                } else {
                                    sendError(response.getMessage());
                                }
                            } else {
                                setNetError();
                            }
                        }

                        @Override
                        public void onFail(OkHttpException failuer) {
                            LogUtils.e(failuer.getEmsg());
                            // A transport failure with code 10001 also triggers a login. In every
                            // case, the error text closes the answer and polling stops.
                            if (failuer.getEcode() == 10001) {
                                loginByDeviceId();
                            }
                            sendError(failuer.getEmsg());
                        }
                    });
        } else {
            // This branch runs on the 61st call, after 60 requests spaced at least 500 ms apart,
            // or roughly 30 s or more. The answer is closed with the text received so far.
            LogUtils.e("超过次数了");
            ChatMessage lastedChatMessage = mDatas.get(mDatas.size() - 1);
            lastedChatMessage.setStatus(2);
            // Setting canSendMsg to false sends the rebind through the typewriter path. Sending is
            // enabled again when its finish callback sees status 2.
            lastedChatMessage.setCanSendMsg(false);
            mRequestCount = 0;
            ChatMessage cachedChatMessage = LitePal.find(ChatMessage.class, lastedChatMessage.getId());
            cachedChatMessage.setStatus(2);
            cachedChatMessage.save();
            mAdapter.notifyItemChanged(mDatas.size() - 1);
            mRvChat.scrollToPosition(mDatas.size() - 1);
        }
    }

    //发送错误提示的消息到回答
    private void sendError(String text) {
        //获取到的最新的一条数据
        ChatMessage lastedChatMessage = mDatas.get(mDatas.size() - 1);
        lastedChatMessage.setHaveAnswer(true);
        lastedChatMessage.setStatus(2);
        lastedChatMessage.setCanSendMsg(false);
        lastedChatMessage.setText(text);
        lastedChatMessage.save();
        mAdapter.notifyItemChanged(mDatas.size() - 1);
        mRvChat.scrollToPosition(mDatas.size() - 1);
    }

    //无网络
    private void setNetError() {
        // With rows present, the last row's text is replaced by the server-error message and the
        // answer is closed as in sendError.
        if (mDatas.size() > 0) {
            //获取到的最新的一条数据
            ChatMessage lastedChatMessage = mDatas.get(mDatas.size() - 1);
            lastedChatMessage.setHaveAnswer(true);
            lastedChatMessage.setText("服务器请求异常，请稍后重试...");
            lastedChatMessage.setStatus(2);
            lastedChatMessage.setCanSendMsg(false);
            lastedChatMessage.save();
            //适配器刷新
            mAdapter.notifyItemChanged(mDatas.size() - 1);
        } else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setText("服务器请求异常，请稍后重试...");
            chatMessage.setMsgComimg(true);
            chatMessage.setHaveAnswer(true);
            chatMessage.setStatus(2);
            chatMessage.setCanSendMsg(false);
            chatMessage.save();
            //适配器刷新
            mAdapter.notifyItemChanged(mDatas.size() - 1);
        }
        //rv滚动到最底部
        mRvChat.scrollToPosition(mDatas.size() - 1);
    }

    /**
     * Logs in by device id through RetrofitRequest. A non-null response replaces the stored user,
     * saves the VIP level to MMKV and reports a register event. A failed request is ignored.
     */
    private void loginByDeviceId() {
        RetrofitRequest.loginByDeviceId(ChatNewActivity.this, ChatAppUtils.getDeviceId(), new IResponseCallBack<BaseBean<UserBean>>() {
            @Override
            public void onSuccess(BaseBean<UserBean> response) {
                if (response != null) {
                    MainApplication.getiApplication().setUserInfor(response.getData());
                    MMKV.defaultMMKV().encode(Constants.SPF_ISVIP, MainApplication.getiApplication().getUserInfor().getVip_level());
                    ChatBiz.getInstance().appupload(ChatNewActivity.this, "register", "0", new IResponseCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean response) {
                            LogUtils.e(response.toString());
                        }


                        @Override
                        public void onFail(OkHttpException failuer) {
                            LogUtils.e(failuer.getEmsg());
                        }
                    });
                } else {
                    ToastUtils.showShort("服务器异常，请重试~");
                }
            }

            @Override
            public void onFail(OkHttpException failuer) {
            }
        });
    }

    //用户发送的消息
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
     * 机器人回复的消息
     */
    public class MsgComingItemDelagate implements ItemViewDelegate<ChatMessage> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.rv_item_new_bot_message;
        }

        @Override
        public boolean isForViewType(ChatMessage item, int position) {
            return item.isMsgComimg();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(ViewHolder holder, ChatMessage chatMessage, int position) {
            // The bound view may be reused, so its current text decides whether a running
            // typewriter is extended or a new one is started.
            TextView textView = holder.getView(R.id.id_tv_normal_text);
            //回复尚未显示完毕
            if (!chatMessage.isCanSendMsg()) {
                //文本非空且跳字工具已存在
                if (!TextUtils.isEmpty(textView.getText().toString()) && tiaoZiUtil != null) {
                    LogUtils.e("chatMessage.getText()---" + chatMessage.getText());
                    // Only the tail beyond what was already handed over is appended. For example,
                    // if mLastStr is "Hello" (5 chars) and the new text is "Hello wor" (9),
                    // substring(5, 9) appends " wor". A text that is no longer than mLastStr is
                    // set directly, without animation.
                    if (mLastStr.length() < chatMessage.getText().length()) {
                        String temp = chatMessage.getText().substring(mLastStr.length(), chatMessage.getText().length());
                        tiaoZiUtil.addStr(temp);
                        mLastStr = chatMessage.getText();
                    } else {
                        textView.setText(chatMessage.getText());
                    }
                } else {
                    mLastStr = chatMessage.getText();
                    // A new typewriter starts with the full text when the view is still empty or
                    // none exists yet, printing a character every 50 ms.
                    tiaoZiUtil = new TiaoZiUtil(textView, chatMessage.getText(), 50);
                }
                // The listener is attached again on every bind. printFinsh enables sending only
                // when the status is 2, so an answer that is still being polled keeps blocking new
                // questions. It updates both the in-memory row and the stored row.
                tiaoZiUtil.setTextAnimationListener(new TiaoZiUtil.OnTextPrintListener() {
                    @Override
                    public void printFinsh() {
                        if (chatMessage.getStatus() == 2) {
                            chatMessage.setCanSendMsg(true);
                            ChatMessage temp = LitePal.find(ChatMessage.class, chatMessage.getId());
                            temp.setCanSendMsg(true);
                            temp.save();
                        }
                    }

                    @Override
                    public void buyVip() {
                        VipActivity.start(ChatNewActivity.this);
                    }

                });
            } else {
                SpannableStringBuilder spanStr = new SpannableStringBuilder(chatMessage.getText());
                // A link is added only when "开通会员" appears and the last "开通" starts before the end
                // of the last "会员". For text ending "请开通会员" with "开通" at n, the range is [n, n+4).
                if (spanStr.toString().contains("开通会员") && spanStr.toString().lastIndexOf("开通") < (spanStr.toString().lastIndexOf("会员") + 2)) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            VipActivity.start(ChatNewActivity.this);
                        }
                    };

                    // The same range gets a click span that opens the VIP screen and a colour
                    // span.
                    spanStr.setSpan(clickableSpan, spanStr.toString().lastIndexOf("开通"), spanStr.toString().lastIndexOf("会员") + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ChatAppUtils.getContext(), R.color.c0BF1EF)), spanStr.toString().lastIndexOf("开通"), spanStr.toString().lastIndexOf("会员") + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spanStr);
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            ImageView ivProgress = holder.getView(R.id.img_progress);
            // The progress image's drawable is cast to AnimationDrawable and started when present.
            AnimationDrawable ad = (AnimationDrawable) ivProgress.getDrawable();
            if (ad != null) {
                ad.start();
            }

            RelativeLayout mRlCopy = holder.getView(R.id.id_rl_copy);
            RelativeLayout mRlShare = holder.getView(R.id.id_rl_share);
            // haveAnswer switches between the loading spinner and the text with its copy and share
            // buttons.
            if (chatMessage.isHaveAnswer()) {
                ivProgress.setVisibility(View.GONE);
                mRlCopy.setVisibility(View.VISIBLE);
                mRlShare.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                ivProgress.setVisibility(View.VISIBLE);
                mRlCopy.setVisibility(View.GONE);
                mRlShare.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            mRlCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text, such as a placeholder with no answer yet, is not copied.
                    if (TextUtils.isEmpty(chatMessage.getText())) {
                        return;
                    }
                    // 获取系统剪贴板
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建一个剪贴数据集，包含一个普通文本数据条目
                    ClipData clipData = ClipData.newPlainText("Label", chatMessage.getText());
                    // 将剪贴数据集设置（复制）到剪贴板
                    clipboard.setPrimaryClip(clipData);
                    ToastUtils.showShort("复制成功");
                }
            });
            mRlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text is not shared.
                    if (TextUtils.isEmpty(chatMessage.getText())) {
                        return;
                    }
                    shareText(chatMessage.getText());
                }
            });
        }
    }


    //分享功能
    private void shareText(String text) {
        // 设置分享的信息
        Intent sendIntent = new Intent();
        // Sends the text as a plain-text ACTION_SEND intent, so the user picks the target app from
        // the system chooser.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "分享"));
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets the status bar colour with light icons, and enables keyboard handling so the bottom
        // input box is not covered.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.c323545)      //状态栏颜色，不写默认透明色
                .statusBarDarkFont(false)     //状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)         //解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Convenience launcher, so callers need not build the intent themselves.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatNewActivity.class));
    }


    //开始检查更新
    private void checkUpdate() {
        // Looks for an update entry whose code matches the app's fixed key and whose version code
        // is above the installed one. The loop breaks on the first match, so list order decides
        // which entry is used, and the update starts only when such an entry exists.
        RetrofitRequest.getUpdateConfig(this, new IResponseCallBack<BaseBean<List<ApkUpdateBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ApkUpdateBean>> response) {
                LogUtils.e("update onSuccess");
                if (response.getData() != null) {
                    ApkUpdateBean updateBean = null;
                    for (ApkUpdateBean bean : response.getData()) {
                        if (bean.getCode().equals("chatgpt") && ChatAppUtils.getAPPVersionCode() < bean.getVersionCode()) {
                            updateBean = bean;
                            break;
                        }
                    }
                    if (updateBean != null) {
                        updateApk(ChatNewActivity.this, updateBean);
                    }
                }
            }


            @Override
            public void onFail(OkHttpException failuer) {
                LogUtils.e("update onFail" + failuer.getEmsg());
            }
        });
    }

    public void updateApk(Context context, ApkUpdateBean bean) {
        // The entry's mandatory flag becomes the forced-upgrade setting of the dialog.
        boolean isForceUpdate = bean.isMandatory();    //是否为强制更新
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)                     //打开日志
                .setJumpInstallPage(true)               //跳转到安装页面
                .setDialogButtonTextColor(Color.WHITE)   //对话框按钮文字颜色
                .setShowNotification(true)              //在通知栏显示更新进度
                .setShowBgdToast(false)
                .setDialogButtonColor(ContextCompat.getColor(context, R.color.c2a89ff))     //对话框按钮背景颜色
                .setDialogImage(R.drawable.ic_update_green)  //对话框图片
                .setForcedUpgrade(isForceUpdate);       //强制更新
        // The context is cast to Activity, so callers must pass an Activity. Version size is
        // turned into a string by appending "".
        DownloadManager manager = DownloadManager.getInstance((Activity) context).setApkName(bean.getPackageName())        //下载后的安装包名称
                .setApkUrl(bean.getAppUrl())
                .setSmallIcon(R.mipmap.icon)    //通知栏小图标
                .setShowNewerToast(false)    //不提示当前版本为最新版本
                .setConfiguration(configuration)
                .setApkVersionCode(bean.getVersionCode())//版本号
                .setApkVersionName(bean.getVersion())   //版本名称
                .setApkSize(bean.getVersionSize() + "")    //安装包的大小
                .setApkDescription(bean.getUpdateLog().replace("\\n", "\n"));   //升级描述
        // Hands the configured download to DownloadManager, which shows the update and installs
        // it.
        manager.download();    //开始下载
    }
}
