/*
 * Binds seven view fields of BindMemberEditFragment from its root view and routes clicks on six
 * views to its onClick. Views that are both bound and clickable are looked up twice. unbind nulls
 * the fields, removes the listeners kept in clickViews, then hands over to the base binding.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class BindMemberEditFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BindMemberEditFragment target;

  /**
   * Kept only so unbind can remove the listeners set here.
   */
  private View[] clickViews;

  @UiThread
  public BindMemberEditFragment_ViewBinding(final BindMemberEditFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'mIvPortrait'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'mTvContent'", TextView.class);
    target.mTvPhoneContent = Utils.findRequiredViewAsType(source, R.id.tvPhoneContent, "field 'mTvPhoneContent'", TextView.class);
    target.mTransferBtn = Utils.findRequiredViewAsType(source, R.id.transferBtn, "field 'mTransferBtn'", Button.class);
    target.mUnBindBtn = Utils.findRequiredViewAsType(source, R.id.unBindBtn, "field 'mUnBindBtn'", Button.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mClPhone = Utils.findRequiredViewAsType(source, R.id.clPhone, "field 'mClPhone'", ConstraintLayout.class);
    int[] ids = {R.id.ivPortrait, R.id.ibCamera, R.id.clPhone, R.id.clName, R.id.transferBtn, R.id.unBindBtn};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Each lookup fails at once if the layout lacks the view; the text names the method the view
      // was wanted for.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // Each view gets its own listener that forwards the clicked view, so onClick tells them
      // apart by id.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    BindMemberEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws at the check above.
    this.target = null;

    target.mIvPortrait = null;
    target.mTvContent = null;
    target.mTvPhoneContent = null;
    target.mTransferBtn = null;
    target.mUnBindBtn = null;
    target.mTvName = null;
    target.mClPhone = null;

    // The listeners hold the fragment, so removing them lets the views drop it.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    super.unbind();
  }
}
