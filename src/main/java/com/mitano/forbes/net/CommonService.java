package com.mitano.forbes.net;

import com.mitano.forbes.init.Constant;

public class CommonService {
    /**
     * Reports a view of the item, but only for a logged-in user; anonymous users send nothing. The
     * outcome is ignored on both success and failure, so callers never learn whether it was
     * recorded.
     */
    public static void viewAction(int object_type, int object_id, String object_title) {
        if(Constant.isLogin()) {
            // The action string is fixed to "view" here, unlike historyAction, favsAction and
            // commentLikeAction, where the caller supplies it as action.
            RetrofitClient.getInstance().getApi()
                    .viewAction(Constant.userId, Constant.getToken(), object_type, object_id, object_title, "view")
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }

    /**
     * Works the same way as viewAction, with the action fixed to "share". It runs only when logged
     * in, and its result is discarded.
     */
    public static void shareAction(int object_type, int object_id, String object_title) {
        if(Constant.isLogin()) {
            RetrofitClient.getInstance().getApi()
                    .shareAction(Constant.userId, Constant.getToken(), object_type, object_id,  object_title,"share")
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }

    /**
     * The caller chooses the action, and it is passed through unchanged. Nothing is
     * sent unless logged in, and the result is not reported back.
     */
    public static void historyAction(int object_type,int object_id,String object_title,String action) {
        if(Constant.isLogin()) {
            RetrofitClient.getInstance().getApi()
                    .historyAction(Constant.userId, Constant.getToken(),object_type,object_id,object_title,action)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }

    /**
     * Passes action through for favourites. It is skipped when logged out, and any
     * failure is silently dropped.
     */
    public static void favsAction(int object_type,int object_id,String object_title,String action) {
        if(Constant.isLogin()) {
            RetrofitClient.getInstance().getApi()
                    .favsAction(Constant.userId, Constant.getToken(),object_type,object_id,object_title,action)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }

    /**
     * Sends comment_id instead of a title, and action is passed through unchanged. It works only
     * when logged in, and the result is ignored.
     */
    public static void commentLikeAction(int object_type,int object_id,int comment_id,String action) {
        if(Constant.isLogin()) {
            RetrofitClient.getInstance().getApi()
                    .commentLikeAction(Constant.userId, Constant.getToken(),object_type,object_id,comment_id,action)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }
}
