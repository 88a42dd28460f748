/*
 * Connects ServiceDialog's bound fields and its OnClick handler to views found under a root view,
 * and reverses that in unbind. Each lookup is required, so a missing id or wrong view type fails
 * with an exception naming the field. The four clickable views keep their own fields so that
 * unbind can detach their listeners. unbind may run only once.
 */
package com.zalnorex.chatbot.weight;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;

public class ServiceDialog_ViewBinding implements Unbinder {
  private ServiceDialog target;

  private View view7f0800f7;

  private View view7f080045;

  private View view7f080044;

  private View view7f0800dc;

  public ServiceDialog_ViewBinding(ServiceDialog target) {
    // Uses the dialog's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ServiceDialog_ViewBinding(final ServiceDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.kefu_rl, "field 'mRlKefu' and method 'OnClick'");
    target.mRlKefu = Utils.castView(view, R.id.kefu_rl, "field 'mRlKefu'", RelativeLayout.class);
    view7f0800f7 = view;
    // The debouncing listener drops a rapid repeat click, so OnClick is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // A plain lookup with no listener, because only the row around this text is clickable.
    target.mTvKefuMobile = Utils.findRequiredViewAsType(source, R.id.kefu_txt, "field 'mTvKefuMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_weixin, "field 'mRlWx' and method 'OnClick'");
    target.mRlWx = Utils.castView(view, R.id.add_weixin, "field 'mRlWx'", RelativeLayout.class);
    view7f080045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mTvWx = Utils.findRequiredViewAsType(source, R.id.txt_weixin, "field 'mTvWx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_qq, "field 'mRlAddQQ' and method 'OnClick'");
    target.mRlAddQQ = Utils.castView(view, R.id.add_qq, "field 'mRlAddQQ'", RelativeLayout.class);
    view7f080044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mTvQQ = Utils.findRequiredViewAsType(source, R.id.txt_qq, "field 'mTvQQ'", TextView.class);
    // The cancel view gets no field, only the shared click handler.
    view = Utils.findRequiredView(source, R.id.id_tv_cancel, "method 'OnClick'");
    view7f0800dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlKefu = null;
    target.mTvKefuMobile = null;
    target.mRlWx = null;
    target.mTvWx = null;
    target.mRlAddQQ = null;
    target.mTvQQ = null;

    // Detaching the listeners stops the views from keeping the dialog reachable through the
    // listeners' captured target.
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f080045.setOnClickListener(null);
    view7f080045 = null;
    view7f080044.setOnClickListener(null);
    view7f080044 = null;
    view7f0800dc.setOnClickListener(null);
    view7f0800dc = null;
  }
}
