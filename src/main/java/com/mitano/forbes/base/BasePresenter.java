/*
 * Generic presenter holding a view reference; attached means mView is non-null.
 */
package com.mitano.forbes.base;

public class BasePresenter<V extends BaseView> {

    protected V mView;

    public boolean isViewAttached() {
        return mView != null;
    }
}
