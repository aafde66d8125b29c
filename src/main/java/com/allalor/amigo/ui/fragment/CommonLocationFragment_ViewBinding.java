/*
 * Binds the recycler view of a CommonLocationFragment layout into its mRecyclerView field, failing
 * at once if the id is absent or the view has another type, and sets that field back to null on
 * unbind before the base binding clears its part.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class CommonLocationFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CommonLocationFragment target;

  @UiThread
  public CommonLocationFragment_ViewBinding(CommonLocationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonLocationFragment target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
