package com.zalnorex.chatbot.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.bean.PayBackResponse;
import com.zalnorex.chatbot.network.Constants;
import com.zalnorex.chatbot.utils.ChatAppUtils;
import com.zalnorex.chatbot.utils.PayUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

    public static final String TAG = "PayActivity";

    /**
     * Static, so a listener set through setOnPayListener stays shared across instances. Only the
     * buy_vip error path resets it to null; the other paths leave it in place for the next
     * purchase.
     */
    private static PayUtils.IPayUtilCallback mOnPayListener;
    private ProgressDialog dialog;

    private IWXAPI api;
    private String mOrderName, mOrderPrice;
    /**
     * No code in this class assigns this field again, so the Weixin branches in onCreate and
     * MyWebViewClient are the ones taken.
     */
    private int mPayType = Constants.PAYTYPE_WEIXIN;
    private String mPayContent = "vip";
    private String mPayTag = "wap";
    /**
     * Becomes true on the first intercepted navigation and never goes back to false, so every
     * later onResume schedules a query.
     */
    private boolean isQuery = false;
    private int mVipType = 0;
    /**
     * Starts as "", so queryOrder reports failure until the buy_vip reply has supplied an order
     * number.
     */
    private String mOrderNo = "";
    private WebView mWebview;

    //结束
    private static final int MSG_TIMEOUT = 0;
    //查询
    private static final int MSG_QUERY = 1;
    private static final int MSG_ALIPAY_RESULT = 2;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity, which is the main thread here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows a toast, finishes, and then reports failure.
                case MSG_TIMEOUT:
                    Toast.makeText(PayActivity.this, "网络连接失败，请稍候重试！", Toast.LENGTH_SHORT).show();
                    PayActivity.this.finish();
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailure();
                    }
                    break;
                case MSG_QUERY:
                    queryOrder();
                    break;
                case MSG_ALIPAY_RESULT:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // Only a resultStatus of "9000" counts as success; a null map or any other
                    // status reports failure, and both paths finish.
                    if (null != result && result.get("resultStatus").equals("9000")) {
                        payCount("success", mPayContent, mPayType + " " + mPayTag);
                        if (mOnPayListener != null) {
                            mOnPayListener.onPaySuccess();
                        }
                    } else {
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailure();
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public static final String ARG_PARAMS = "arg_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dialog is always null on a new instance, so the dialog shows on every creation.
        // setCancelable(false) keeps it up until onDestroy, or the MSG_ALIPAY_RESULT case,
        // dismisses it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();
        }

        // Defaults to 0 when the caller passes no "vipType" extra.
        mVipType = getIntent().getIntExtra("vipType", 0);

        initWebView();
        JSONObject json = new JSONObject();
        try {
            json.put("vip_type", mVipType);
            json.put("pay_type", Constants.PAYTYPE_WEIXIN);
            json.put("token", MainApplication.getiApplication().getUserInfor().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, json.toString());
        Log.i(TAG, "https://api.example/api/v1_11/buy_vip");
        if (mPayType == Constants.PAYTYPE_WEIXIN) {
            OkHttpUtils.postString()
                    .url("https://api.example/api/v1_11/buy_vip")
                    .addHeader("product-id", Constants.PRODUCT_NUM)
                    .addHeader("channel", ChatAppUtils.getMetaData(PayActivity.this, "VOL_CHANNEL"))
                    .addHeader("version-code", "" + ChatAppUtils.getAPPVersionCode())
                    .addHeader("version-name", ChatAppUtils.getVersionName())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString())
                    .tag(this)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailure();
                            }
                            // Cleared after reporting, so a failed request notifies the listener
                            // once and a later purchase needs setOnPayListener again.
                            mOnPayListener = null;
                            PayActivity.this.finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.e(response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // pay_url, order_no and referer all come from the "data" object.
                                // order_no is kept for queryOrder, and referer is sent as the
                                // Referer header of this first page load only.
                                String pay_url = jsonObject.optJSONObject("data").optString("pay_url");
                                mOrderNo = jsonObject.optJSONObject("data").optString("order_no");
                                Map<String, String> extraHeaders = new HashMap<>();
                                extraHeaders.put("Referer", jsonObject.optJSONObject("data").optString("referer"));
                                LogUtils.e(pay_url);
                                mWebview.loadUrl(pay_url, extraHeaders);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Fails the purchase after 20 s unless shouldOverrideUrlLoading sees a navigation
            // first and cancels this message.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 20000);
            mWebview.loadUrl("https://api.example/api/v1_11/buy_vip");
        }


    }


    private void queryOrder() {
        // An empty order number reports failure but does not finish, so the activity stays open.
        if (TextUtils.isEmpty(mOrderNo)) {
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailure();
            }
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("order_no", mOrderNo);
            json.put("token", MainApplication.getiApplication().getUserInfor().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String channel = ChatAppUtils.getMetaData(PayActivity.this, "VOL_CHANNEL");
        OkHttpUtils.postString()
                .url("https://api.example/api/v1/find_order")
                .content(json.toString())
                .addHeader("product-id", Constants.PRODUCT_NUM)
                .addHeader("channel", channel)
                .addHeader("version-code", "" + ChatAppUtils.getAPPVersionCode())
                .addHeader("version-name", ChatAppUtils.getVersionName())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailure();
                        }
                        PayActivity.this.finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e(response);
                        if (!TextUtils.isEmpty(response)) {
                            PayBackResponse bean = GsonUtils.fromJson(response, PayBackResponse.class);
                            // Success means code 200 in the parsed PayBackResponse; any other
                            // code, or an empty body, reports failure, and every response finishes
                            // the activity.
                            if (bean.getCode() == 200) {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPaySuccess();
                                }
                            } else {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayFailure();
                                }
                            }
                        } else {
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailure();
                            }
                        }
                        PayActivity.this.finish();
                    }
                });

    }

    /**
     * Multiplies two decimal strings exactly before converting to double: "0.1" and "3" give 0.3,
     * where plain double math gives 0.30000000000000004. A non-numeric string throws
     * NumberFormatException from the BigDecimal constructor.
     */
    private double mul(String data1, String data2) {
        BigDecimal bd = new BigDecimal(data1);
        BigDecimal bd1 = new BigDecimal(data2);
        return bd.multiply(bd1).doubleValue();
    }

    /**
     * Replaces any earlier listener; it must be set before this activity starts for its callbacks
     * to reach the caller.
     */
    public static void setOnPayListener(PayUtils.IPayUtilCallback onPayListener) {
        mOnPayListener = onPayListener;
    }


    private void initWebView() {
        mWebview = new WebView(this);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new MyWebViewClient());
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(url);
            // Any navigation means the pay page loaded far enough to redirect, so the pending
            // timeout is dropped.
            if (mHandler.hasMessages(MSG_TIMEOUT)) {
                mHandler.removeMessages(MSG_TIMEOUT);
            }
            if (mPayType == Constants.PAYTYPE_WEIXIN) {
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Map<String, String> extraHeaders = new HashMap<>();
                    // Passes the page being left as Referer, so each hop carries the previous URL
                    // rather than the referer from buy_vip.
                    extraHeaders.put("Referer", view.getUrl());
                    mWebview.loadUrl(url, extraHeaders);
                }
                // Set on every intercepted URL, not only when the outside app is opened.
                isQuery = true;
            } else {
                if (!url.startsWith("http") && url.startsWith("https")) {
                    return true;
                } else {

                    startAlipay(view, url);
                }
            }

            // Returning true means the WebView never navigates by itself; every load above is
            // issued explicitly.
            return true;

        }

    }

    // 查询收银台支付结果
    @Override
    protected void onResume() {
        super.onResume();
        if (isQuery) {
            // Waits 5000 ms after the screen comes back before querying the order.
            mHandler.sendEmptyMessageDelayed(MSG_QUERY, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen again within those 5 s cancels the query, and the next onResume
        // schedules a new one.
        if (mHandler.hasMessages(MSG_QUERY)) {
            mHandler.removeMessages(MSG_QUERY);
        }
    }

    private void startWX(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url.startsWith("weixin://")) {
            intent.setData(Uri.parse(url));
        } else if (url.startsWith("intent://")) {
            String url2 = url.replace("intent://", "weixin://");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity"));
            intent.setData(Uri.parse(url2 + "&scene=WXSceneSession"));
            intent.putExtra("translate_link_scene", 1);
        } else {
            mWebview.loadUrl(url);
            return;
        }

        startActivity(intent);
    }

    private void startAlipay(WebView webView, String url) {
        if (url.startsWith("intent://platformapi/startapp")) {
            url = "alipays://platformapi/startApp" + url.substring("intent://platformapi/startapp".length());
        }
        if (url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            isQuery = true;
        } else {
            // WebView加载内部网页
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // finish can be reached from several callbacks; after the first call mWebview is null, so
        // later calls skip the teardown and only call super.finish.
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here covers every exit path, since the dialog is non-cancelable and most
        // callbacks only call finish.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }


    private void payCount(String stat, String vip, String payType) {

    }

}
