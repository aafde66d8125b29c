package com.allalor.amigo.ui.activity;

import android.os.Bundle;

import com.allalor.amigo.ui.fragment.NewWatchLoginFragment;
import com.xuexiang.xpage.base.XPageActivity;

/** Binding a device by its code: the binding page, then the BindSuccess page. */
public class BindDeviceActivity extends XPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            openPage(NewWatchLoginFragment.class, null);
        }
    }
}
