/*
 * Binds the title bar and recycler view of a ChatDeviceFragment layout into the fragment's fields,
 * after the base binding has done its own part, and clears them again on unbind. Each lookup fails
 * at once if its id is missing or the view has another type.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public class ChatDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChatDeviceFragment target;

  @UiThread
  public ChatDeviceFragment_ViewBinding(ChatDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatDeviceFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
