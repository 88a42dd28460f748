/*
 * Binds VipDialog's three TextViews and both click targets, sending clicks to OnClick through
 * debouncing listeners. unbind clears the fields and detaches the listeners, and a second call
 * throws.
 */
package com.zalnorex.chatbot.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;

public class VipDialog_ViewBinding implements Unbinder {
  private VipDialog target;

  /**
   * The open area, kept so unbind can detach its listener.
   */
  private View view7f0800cf;

  /**
   * The close icon, kept for the same reason.
   */
  private View view7f0800c1;

  public VipDialog_ViewBinding(VipDialog target) {
    // Uses the decor view as root, so VipDialog.onCreate must call setContentView before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public VipDialog_ViewBinding(final VipDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.id_tv_content, "field 'mTvContent'", TextView.class);
    target.mTvBtnTxt = Utils.findRequiredViewAsType(source, R.id.id_tv_btn_txt, "field 'mTvBtnTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_rl_open, "method 'OnClick'");
    view7f0800cf = view;
    // The debouncing listener drops rapid repeat clicks before calling OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_close, "method 'OnClick'");
    view7f0800c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipDialog target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvBtnTxt = null;

    view7f0800cf.setOnClickListener(null);
    view7f0800cf = null;
    view7f0800c1.setOnClickListener(null);
    view7f0800c1 = null;
  }
}
