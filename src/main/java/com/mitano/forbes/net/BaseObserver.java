/*
 * Subscribes to BaseResponse streams from APIService and sorts each emission into a success or
 * failure path. onNext passes data to the abstract onSuccess(T) when the success flag is 1.
 * Server-side failures and transport exceptions both end in onFail(String), which shows a toast by
 * default. Subclasses implement onSuccess(T) and may override either onSuccess(BaseResponse) or an
 * onFail.
 */
package com.mitano.forbes.net;

import android.text.TextUtils;

import com.library.activity.BaseApplication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 通用观察者类，对回调业务逻辑进行统一处理
 */

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // Only the value 1 counts as success; 0 or any other value goes to onFail.
        if (response.getSuccess() == 1) {
            onSuccess(response);
        } else {
            onFail(response);
        }
    }

    /**
     * Overriding this overload gives access to the whole response, not only the data.
     */
    public void onSuccess(BaseResponse<T> response) {
        onSuccess(response.getData());
    }

    abstract public void onSuccess(T t);

    public void onFail(BaseResponse<T> response) {
        String error = response.getMsg();
        // A null or empty server message falls back to a generic error text.
        if (TextUtils.isEmpty(error)) {
            error = "系统错误";
        }
        onFail(error);
    }

    public void onFail(String error){
        BaseApplication.showToast(error);
    }

    @Override
    public void onError(Throwable e) {
        String error;
        if (e instanceof SocketTimeoutException) {
            error = "请求超时";
        } else if (e instanceof ConnectException) {
            error = "网络连接超时";
        } else if (e instanceof SSLHandshakeException) {
            error = "安全证书异常";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            // Only 504 and 404 get their own messages; for example, a 500 shows the generic
            // failure text.
            if (code == 504) {
                error = "网络异常，请检查您的网络状态";
            } else if (code == 404) {
                error = "请求的地址不存在";
            } else {
                error = "请求失败";
            }
        } else if (e instanceof UnknownHostException) {
            error = "域名解析失败";
        } else {
            // Anything else, such as a parsing exception, shows its raw message after an "error:"
            // prefix.
            error = "error:" + e.getMessage();
        }
        onFail(error);
    }

    @Override
    public void onComplete() {

    }
}
