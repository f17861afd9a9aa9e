/*
 * Defers a subclass's first load until its view exists and the page is visible, calling lazyLoad
 * at most once per view. onCreateView and setUserVisibleHint both go through tryLazyLoad, and
 * onDestroyView clears both flags so a rebuilt view loads again. EventBus registration, when
 * enabled, spans onCreate to onDestroy.
 */
package com.library.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * ViewPager 中的懒加载 Fragment：视图已创建且页面第一次可见时调用一次 lazyLoad()
 */
public abstract class BaseLazyLoadFragment extends BasicFragment {

    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set only after the parent has run init(), so lazyLoad sees the bound views.
        viewCreated = true;
        tryLazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // An offscreen ViewPager page has a false hint at creation, so loading waits until a swipe
        // calls setUserVisibleHint(true).
        if (viewCreated && !loaded && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    @Override
    public void onDestroy() {
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
