/*
 * Supplies AutoDispose converters for Rx chains. The first ends the subscription at the lifecycle
 * event that mirrors the one in which it was made. The second always ends it at ON_DESTROY, so
 * results still reach the page while it is paused or stopped.
 */
package com.mitano.forbes.net;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RxLifecycle {

    /**
     * 自动解绑：当lifecycleOwner 进入stop 或 destory时会根据情况自动解绑.
     */
    public static <T> AutoDisposeConverter<T> bindAutoDispose(LifecycleOwner lifecycleOwner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }

    /**
     * 解绑于 destroy：点击发起的请求在页面暂停后仍更新页面，页面销毁时才解绑.
     */
    public static <T> AutoDisposeConverter<T> bindAutoDisposeUntilDestroy(LifecycleOwner lifecycleOwner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
    }
}
