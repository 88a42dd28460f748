/*
 * Template for screens: onCreate inflates getLayoutId, binds views with ButterKnife, creates the
 * immersion bar, then calls initParams, initViews and initEvents. Because of that order, all three
 * hooks can rely on bound views.
 */
package com.zalnorex.chatbot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.zalnorex.chatbot.R;

/**
 * Base of the app's screens: content view, view binding, immersion bar, then initParams,
 * initViews and initEvents in that order.
 */
public abstract class BaseActivity extends Activity {

    protected ImmersionBar mImmersionBar;
    /**
     * The title bar of the layouts that have one, else null.
     */
    protected View mToolbar;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        mUnbinder = ButterKnife.bind(this);
        initImmersionBar();
        initParams();
        initViews();
        initEvents();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams();

    protected abstract void initViews();

    protected abstract void initEvents();

    /**
     * Subclasses may override this to configure the bar; it runs before initParams, so mToolbar
     * and mImmersionBar are already set there.
     */
    protected void initImmersionBar() {
        mToolbar = findViewById(R.id.toolbar);
        mImmersionBar = ImmersionBar.with(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
