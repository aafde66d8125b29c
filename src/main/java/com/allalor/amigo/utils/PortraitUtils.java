package com.allalor.amigo.utils;

import com.allalor.amigo.dbflow.PortraitModel;

import org.greenrobot.eventbus.EventBus;

/** Tells the screens that show portraits (the home) that a stored portrait changed. */
public class PortraitUtils {
    private static final PortraitUtils instance = new PortraitUtils();

    public static PortraitUtils getInstance() {
        return instance;
    }

    public void updatePortrait(PortraitModel portraitModel) {
        EventBus.getDefault().post(portraitModel);
    }
}
