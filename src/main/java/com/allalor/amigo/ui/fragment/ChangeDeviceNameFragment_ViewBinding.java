/*
 * Binds views in the fragment's layout to the fragment: the constructor finds the portrait image,
 * a text label and an edit field, stores them in the fragment's fields, and sends clicks on the
 * portrait, camera and confirm views to the fragment's onClick through debouncing listeners.
 * unbind clears those fields and listeners, then runs the base class's unbind.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class ChangeDeviceNameFragment_ViewBinding extends BaseFragment_ViewBinding {
	private ChangeDeviceNameFragment target;
	/**
	 * Kept so unbind can detach listeners; the camera and confirm views have no fragment field, so
	 * these are the only references to them.
	 */
	private View ivPortraitView;
	private View ibCameraView;
	private View confirmBtnView;

	@UiThread
	public ChangeDeviceNameFragment_ViewBinding(final ChangeDeviceNameFragment target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// The portrait is both a field and a click target, so one lookup serves the cast and the
		// listener.
		view = Utils.findRequiredView(source, R.id.ivPortrait, "field 'mIvPortrait' and method 'onClick'");
		target.mIvPortrait = Utils.castView(view, R.id.ivPortrait, "field 'mIvPortrait'", ImageView.class);
		ivPortraitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mTvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'mTvInput'", TextView.class);
		target.mEtInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'mEtInput'", EditText.class);
		view = Utils.findRequiredView(source, R.id.ibCamera, "method 'onClick'");
		ibCameraView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onClick'");
		confirmBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		ChangeDeviceNameFragment target = this.target;
		// A second unbind fails here, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvPortrait = null;
		target.mTvInput = null;
		target.mEtInput = null;

		ivPortraitView.setOnClickListener(null);
		ivPortraitView = null;
		ibCameraView.setOnClickListener(null);
		ibCameraView = null;
		confirmBtnView.setOnClickListener(null);
		confirmBtnView = null;

		super.unbind();
	}
}
