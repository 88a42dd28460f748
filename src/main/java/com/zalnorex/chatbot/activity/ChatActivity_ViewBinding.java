/*
 * Connects ChatActivity to its layout. The constructor looks up the list and input views and
 * routes clicks on the settings, VIP and send views to target.OnClick through
 * DebouncingOnClickListener, which drops clicks arriving in quick succession. The one-argument
 * constructor searches the window's decor view. unbind clears the fields and listeners and may run
 * only once.
 */
package com.zalnorex.chatbot.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnorex.chatbot.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view7f0800d0;

  private View view7f0800ca;

  private View view7f0800c9;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted text names the field in the error.
    target.mRvChat = Utils.findRequiredViewAsType(source, R.id.id_rv_chat, "field 'mRvChat'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.id_et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_rl_set, "method 'OnClick'");
    view7f0800d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_vip, "method 'OnClick'");
    view7f0800ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_send, "method 'OnClick'");
    view7f0800c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChat = null;
    target.mEtContent = null;

    // Removing each listener drops the anonymous listener's reference to target.
    view7f0800d0.setOnClickListener(null);
    view7f0800d0 = null;
    view7f0800ca.setOnClickListener(null);
    view7f0800ca = null;
    view7f0800c9.setOnClickListener(null);
    view7f0800c9 = null;
  }
}
