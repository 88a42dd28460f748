/*
 * ButterKnife binding for SettingActivity. It assigns the ID TextView and attaches a debouncing
 * click listener to each of the three rows that forwards the tapped view to OnClick. It keeps the
 * row views so unbind can detach those listeners. A missing view makes the lookup throw, and a
 * second unbind throws IllegalStateException.
 */
package com.zalnorex.chatbot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Row references are kept only so unbind can remove their listeners; they are not written into
   * the activity.
   */
  private View contactUsView;

  private View yinsiView;

  private View yonghuView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.id_tv_id, "field 'mTvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_rl_contact_us, "method 'OnClick'");
    contactUsView = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs after the current one,
    // so a fast double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped row itself, so OnClick can tell the three rows apart by view id.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_rl_yinsi, "method 'OnClick'");
    yinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_rl_yonghu, "method 'OnClick'");
    yonghuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.mTvId = null;

    // Detaching each listener before dropping the reference means a later tap on a row no longer
    // calls the activity.
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    yinsiView.setOnClickListener(null);
    yinsiView = null;
    yonghuView.setOnClickListener(null);
    yonghuView = null;
  }
}
