/*
 * Declares the model, view and presenter roles for login: Presenter.login accepts credentials,
 * Model.login returns them as a Flowable of a wrapped LoginDemoBean, and View declares result,
 * error and loading callbacks.
 */
package com.mitano.forbes.contract;

import com.mitano.forbes.base.BaseView;
import com.mitano.forbes.bean.BaseObjectBean;
import com.mitano.forbes.bean.LoginDemoBean;

import io.reactivex.Flowable;

public interface LoginContract {

    interface Model {
        Flowable<BaseObjectBean<LoginDemoBean>> login(String username, String password);
    }

    interface View extends BaseView {
        void onSuccess(BaseObjectBean<LoginDemoBean> o);

        @Override
        void showLoading();

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);
    }

    interface Presenter {
        void login(String username, String password);
    }
}
