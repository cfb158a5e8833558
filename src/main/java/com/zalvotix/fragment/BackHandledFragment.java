/*
 * Base for fragments that handle the back key. On every start it passes itself to a host activity
 * that implements BackHandledInterface, and subclasses report from onBackPressed whether they
 * consumed the press.
 */
package com.zalvotix.fragment;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的 Fragment：显示时把自己交给宿主 Activity
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true 表示返回键已被处理
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
