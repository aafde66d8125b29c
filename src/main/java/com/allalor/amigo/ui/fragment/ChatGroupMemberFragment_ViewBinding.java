/*
 * Binds the recycler view of a ChatGroupMemberFragment layout and routes taps on the clear button
 * to the fragment's onClick through a debouncing listener; unbind undoes both, then lets the base
 * binding clear its own part.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class ChatGroupMemberFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChatGroupMemberFragment target;

  private View clearBtnView;

  @UiThread
  public ChatGroupMemberFragment_ViewBinding(final ChatGroupMemberFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.clearBtn, "method 'onClick'");
    clearBtnView = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so a quick double tap opens the clear dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChatGroupMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener stops the button from keeping a reference to the fragment once the
    // bindings are cleared.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;

    super.unbind();
  }
}
