/*
 * Shows no explanation to the user: showRationale resumes the pending permission request straight
 * away through the executor, whatever permissions are listed.
 */
package com.mitano.forbes.permission;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * <p>权限通用的说明Rationale，不提示直接继续请求</p>
 */
public final class CommonRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }
}
