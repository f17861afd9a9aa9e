/*
 * Lazily loaded fragment that inflates fragment_live_introduce and, on lazyLoad, reads an optional
 * "text" argument only to log it; it binds no views and loads no data.
 */
package com.mitano.forbes.fragment;

import com.mitano.forbes.R;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;

public class LiveIntroduceFragment extends BaseLazyLoadFragment {

    private String mText;


    @Override
    protected int getViewId() {
        return R.layout.fragment_live_introduce;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        if (getArguments() != null) {
            mText = getArguments().getString("text");
            LogUtil.i("lazyLoad -- " + mText);
        }

    }

}
