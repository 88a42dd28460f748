package com.zalnorex.chatbot.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.zalnorex.chatbot.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NormalWebActivity extends BaseActivity {

    /**
     * Extra keys shared by start() and initParams; both extras are optional and read back as null
     * when absent.
     */
    public static final String ARG_URL = "arg_url";
    public static final String ARG_NAME = "arg_name";

    @BindView(R.id.wv)
    WebView webView;

    @BindView(R.id.avi)
    AVLoadingIndicatorView aviView;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    private String url;
    private String name;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected void initParams() {
        url = getIntent().getStringExtra(ARG_URL);
        name = getIntent().getStringExtra(ARG_NAME);
        // A missing title extra passes null, which leaves the TextView empty.
        mTvTitle.setText(name);
    }

    @Override
    protected void initViews() {
        // Guards the settings calls below against a null field by creating a WebView in code,
        // which this method does not add to any layout.
        if (webView == null) {
            webView = new WebView(this);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // TextUtils.isEmpty is true for both null and "", so a missing extra loads nothing and the
        // indicator keeps spinning.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(client);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Swaps in an empty HTML document before removeAllViews and destroy, and all of this
            // runs before super.onDestroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("www.baidu.com")) {
                onBackPressed();
                return true;
            } else if (url.contains("www.taobao.com")) {
                ToastUtils.showShort("一对一专家咨询，请稍后再试");
                return true;
            } else if (url.startsWith("weixin://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
                return true;
            }
            // Loading the URL by hand and returning true keeps every other link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The view can already be null here, because unbinding clears the field.
            if (aviView != null) {
                aviView.hide();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (aviView != null) {
                aviView.hide();
            }
        }
    };

    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(mToolbar).init();
    }
}
