/*
 * Runs the login flow for a view. login shows loading and asks the model for a Flowable result.
 * RxScheduler moves the result to the main thread, and the view's bindAutoDispose converter sets
 * how long the subscription lives. The response or the throwable is then passed back to the view,
 * and loading is hidden on both paths.
 */
package com.mitano.forbes.presenter;

import com.mitano.forbes.base.BasePresenter;
import com.mitano.forbes.bean.BaseObjectBean;
import com.mitano.forbes.bean.LoginDemoBean;
import com.mitano.forbes.contract.LoginContract;
import com.mitano.forbes.model.LoginModel;
import com.mitano.forbes.net.RxScheduler;

import io.reactivex.functions.Consumer;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    private LoginContract.Model model;

    public LoginPresenter() {
        model = new LoginModel();
    }

    @Override
    public void login(String username, String password) {
        // With no attached view the call does nothing: no request is sent and no callback runs.
        if (isViewAttached()) {
            mView.showLoading();
            model.login(username, password).compose(RxScheduler.Flo_io_main())
                    .as(mView.bindAutoDispose())
                    .subscribe(new Consumer<BaseObjectBean<LoginDemoBean>>() {
                        @Override
                        public void accept(BaseObjectBean<LoginDemoBean> loginDemoBeanBaseObjectBean) throws Exception {
                            // onSuccess runs before hideLoading, so the view handles the response
                            // while its loading state is still showing.
                            mView.onSuccess(loginDemoBeanBaseObjectBean);
                            mView.hideLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mView.onError(throwable);
                            mView.hideLoading();
                        }
                    });

        }
    }

}
