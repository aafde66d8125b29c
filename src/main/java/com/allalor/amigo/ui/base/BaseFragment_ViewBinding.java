package com.allalor.amigo.ui.base;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * Binding of the base page: it binds no view of its own. Pages without a binding of their own get
 * this one.
 */
public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
