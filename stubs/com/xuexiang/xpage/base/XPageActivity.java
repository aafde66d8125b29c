// Stand-in for XPage's hosting activity: shows pages (platform fragments) one above the other.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class XPageActivity extends Activity {
    private FrameLayout container;

    /**
     * Shows the page over the current one. With a request code of 0 or more, the opener's
     * onFragmentResult receives what the page hands back when it is popped.
     */
    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle bundle, XPageFragment opener, int requestCode) {
        if (container == null) {
            container = new FrameLayout(this);
            container.setId(View.generateViewId());
            addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        T page;
        try {
            page = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot open page " + clazz.getName(), e);
        }
        page.setArguments(bundle == null ? new Bundle() : bundle);
        page.opener = opener;
        page.requestCode = requestCode;
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment current = getCurrentPage();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(container.getId(), page, clazz.getName()).addToBackStack(clazz.getName()).commit();
        getFragmentManager().executePendingTransactions();
        return page;
    }

    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle bundle) {
        return openPage(clazz, bundle, null, -1);
    }

    /** The page on top, or null when only the activity's own content shows. */
    public XPageFragment getCurrentPage() {
        return container == null ? null : (XPageFragment) getFragmentManager().findFragmentById(container.getId());
    }

    /** A host that shows nothing but its pages closes once its last page is closed. */
    void finishWhenEmpty() {
        if (getCurrentPage() == null && container != null && ((ViewGroup) container.getParent()).getChildCount() == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        XPageFragment page = getCurrentPage();
        if (page != null) {
            page.popToBack();
        } else {
            super.onBackPressed();
        }
    }
}
