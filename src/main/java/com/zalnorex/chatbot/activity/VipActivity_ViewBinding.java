/*
 * Binds VipActivity's views: it puts the RecyclerView in mRvVip and sends pay-button clicks to
 * OnClick through a debouncing listener, and unbind undoes both.
 */
package com.zalnorex.chatbot.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Holds the pay button so unbind can detach its listener.
   */
  private View view7f0800c7;

  public VipActivity_ViewBinding(VipActivity target) {
    // Looks views up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    target.mRvVip = Utils.findRequiredViewAsType(source, R.id.id_rv_vip, "field 'mRvVip'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.id_iv_pay, "method 'OnClick'");
    view7f0800c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind throws; target is cleared first so later calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvVip = null;

    view7f0800c7.setOnClickListener(null);
    view7f0800c7 = null;
  }
}
