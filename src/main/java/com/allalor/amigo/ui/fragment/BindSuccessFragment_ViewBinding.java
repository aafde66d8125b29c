/*
 * Binds the layout's views to the fragment's fields and routes confirm-button taps to its onClick.
 * The constructor looks up each view by id and fails if one is missing or of the wrong type. It
 * keeps the button so that unbind can detach its listener. Taps go through a
 * DebouncingOnClickListener, which ignores rapid repeats.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class BindSuccessFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BindSuccessFragment target;

  private View confirmButtonView;

  @UiThread
  public BindSuccessFragment_ViewBinding(final BindSuccessFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvTitlePrompt = Utils.findRequiredViewAsType(source, R.id.tvTitlePrompt, "field 'mTvTitlePrompt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'mConfirmBtn'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindSuccessFragment target = this.target;
    // A second call to unbind throws, because the first call nulls target before clearing the
    // fields and listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvTitlePrompt = null;
    target.mConfirmBtn = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    super.unbind();
  }
}
