/*
 * Callback for a recommendation grid request for one page. When the response text differs from the
 * activity's recommendString, it parses it into recommendList. It then signals the handler with
 * the page number and caches the raw text in preferences under recommend_string.
 */
package com.melteza.account.activity;

import android.content.SharedPreferences;

import cn.cj.recipient.M9;

import com.melteza.util.PrefsHelper;

final class AppRecommendCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {
    final AppRecommindActivity activity;

    private final int page;

    AppRecommendCallback(AppRecommindActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(Object t) {
        String recommendStr = t.toString();
        // 只有当数据不同时才进行处理和存储
        if (!recommendStr.equals(this.activity.recommendString)) {
            this.activity.recommendList = this.activity.parseAppList(recommendStr);
            // The page is sent as the message code. AppRecommindHandler rebuilds the grid adapter
            // for 0 and only refreshes the existing adapter for 1.
            activity.handler.sendEmptyMessage(page);
            activity.recommendPrefs = PrefsHelper.getAppRecommendPrefs(M9.app);
            SharedPreferences.Editor editor = activity.recommendPrefs.edit();
            editor.putString("recommend_string", recommendStr);
            editor.commit();
        }
    }

    /**
     * Only a failed page 0 request reports a service error, by sending code 2. Failures for other
     * pages pass silently.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // 出现异常情况
        if (page == 0) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
