/*
 * Base for fragments: onCreateView inflates getViewId without attaching it to the container, binds
 * ButterKnife fields to it, stores the host activity and calls init. The helper methods forward to
 * that host, so they work only after onCreateView has run.
 */
package com.library.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment 基类：绑定布局与控件后调用 init()
 */
public abstract class BasicFragment extends Fragment {

    protected BasicActivity context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        ButterKnife.bind(this, view);
        // The cast requires the host to be a BasicActivity; any other activity throws
        // ClassCastException here.
        context = (BasicActivity) getActivity();
        init();
        return view;
    }

    protected abstract int getViewId();

    protected abstract void init();

    public void startActivity(Bundle bundle, Class<?> cls) {
        context.startActivity(bundle, cls);
    }

    public void showMessage(String message) {
        context.showMessage(message);
    }

    public void showLoadingDialog() {
        context.showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // The null check lets this run before the view exists.
        if (context != null) {
            context.dismissLoadingDialog();
        }
    }
}
