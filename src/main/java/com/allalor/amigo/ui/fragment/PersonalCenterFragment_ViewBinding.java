/*
 * ButterKnife binding that, after the base class binding, fills the fragment's RecyclerView field
 * from the inflated layout and clears it again on unbind.
 */
package com.allalor.amigo.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.allalor.amigo.R;
import com.allalor.amigo.ui.base.BaseFragment_ViewBinding;

public class PersonalCenterFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PersonalCenterFragment target;

    @UiThread
    public PersonalCenterFragment_ViewBinding(PersonalCenterFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PersonalCenterFragment target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        super.unbind();
    }
}
