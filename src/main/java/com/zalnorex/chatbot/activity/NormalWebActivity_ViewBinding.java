/*
 * ButterKnife view binding for NormalWebActivity. The constructor finds the WebView, loading
 * indicator and title TextView by id under the given root and assigns them to the activity's
 * fields. A missing or wrongly typed view makes the lookup throw. unbind sets those fields back to
 * null and throws if called a second time.
 */
package com.zalnorex.chatbot.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NormalWebActivity_ViewBinding implements Unbinder {
  private NormalWebActivity target;

  public NormalWebActivity_ViewBinding(NormalWebActivity target) {
    // Uses the window's decor view as the search root, so the ids can sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public NormalWebActivity_ViewBinding(NormalWebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'webView'", WebView.class);
    target.aviView = Utils.findRequiredViewAsType(source, R.id.avi, "field 'aviView'", AVLoadingIndicatorView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NormalWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the IllegalStateException above.
    this.target = null;

    target.webView = null;
    target.aviView = null;
    target.mTvTitle = null;
  }
}
