/*
 * Implements the login step of LoginContract by forwarding to the shared Retrofit API's form POST
 * to user/login. The account argument is sent as the "username" field. The Flowable comes back
 * unsubscribed, so the caller chooses threads and triggers the request.
 */
package com.mitano.forbes.model;

import com.mitano.forbes.bean.BaseObjectBean;
import com.mitano.forbes.bean.LoginDemoBean;
import com.mitano.forbes.contract.LoginContract;
import com.mitano.forbes.net.RetrofitClient;

import io.reactivex.Flowable;

public class LoginModel implements LoginContract.Model {
    @Override
    public Flowable<BaseObjectBean<LoginDemoBean>> login(String account ,String password) {
       return  RetrofitClient.getInstance()
                . getApi()
                . login(account,password);
    }
}
