/*
 * View contract: show or hide loading, report errors, and supply an AutoDispose converter for Rx
 * streams.
 */
package com.mitano.forbes.base;

import com.uber.autodispose.AutoDisposeConverter;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void onError(Throwable e);

    <T> AutoDisposeConverter<T> bindAutoDispose();

}
