// Stand-in for XPage's page fragment: opens pages, pops back and hands results to the opener.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

public abstract class XPageFragment extends Fragment {
    XPageFragment opener;
    int requestCode = -1;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    public <T extends XPageFragment> T openPage(Class<T> clazz) {
        return openPage(clazz, null);
    }

    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle bundle) {
        return ((XPageActivity) getActivity()).openPage(clazz, bundle, null, -1);
    }

    public <T extends XPageFragment> T openPageForResult(Class<T> clazz, int requestCode) {
        return openPageForResult(clazz, null, requestCode);
    }

    public <T extends XPageFragment> T openPageForResult(Class<T> clazz, Bundle bundle, int requestCode) {
        return ((XPageActivity) getActivity()).openPage(clazz, bundle, this, requestCode);
    }

    /** Kept until the page is popped, then handed to the opener. */
    public void setFragmentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Closes this page; a page opened for a result hands it back to its opener. */
    public void popToBack() {
        if (getFragmentManager() == null || !isAdded()) {
            return;
        }
        XPageActivity activity = (XPageActivity) getActivity();
        getFragmentManager().popBackStackImmediate(getClass().getName(), android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Checked after the caller is done, as a page may open another right after closing itself.
        activity.getWindow().getDecorView().post(activity::finishWhenEmpty);
        if (opener != null && requestCode >= 0) {
            opener.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }
}
