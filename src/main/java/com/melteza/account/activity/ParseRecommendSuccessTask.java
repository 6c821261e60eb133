/*
 * Applies one fetched page of recommendations on the UI thread. If the first page matches the
 * cached recommendString, nothing is changed. Otherwise the JSON is parsed with Gson. Status 1
 * appends its data to apps, clearing them first for page 0, and refreshes the adapter. First-page
 * text is cached under new_recommend_string, and later pages restore the list footer from spinner
 * to text.
 */
package com.melteza.account.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.cj.recipient.M9;

import com.melteza.account.modle.AppRecommendBean;
import com.melteza.util.PrefsHelper;

import org.json.JSONObject;

final class ParseRecommendSuccessTask implements Runnable {
    final FetchRecommendListTask task;

    private final JSONObject json;

    private final int page;

    ParseRecommendSuccessTask(FetchRecommendListTask task, JSONObject json, int page) {
        this.task = task;
        this.json = json;
        this.page = page;
    }

    @Override
    public void run() {
        // pageIndex advances even when the page is unchanged or its status is not 1. The next
        // footer retry therefore asks for the following page.
        task.activity.pageIndex += 1;
        if (task.activity.loadingDialog != null) {
            task.activity.loadingDialog.dismiss();
        }
        String recommendStr = this.json.toString();
        AppRecommendBean appRecommendBean;
        // An unchanged first page skips parsing and caching, leaving the current list and adapter
        // untouched.
        if (page == 0 && recommendStr.equals(task.activity.recommendString)) {
            // Nothing
        } else {
            appRecommendBean = new com.google.gson.Gson().fromJson(recommendStr, AppRecommendBean.class);
            // Any status other than 1 leaves apps and the adapter as they were, but the caching
            // and footer steps below still run.
            if (appRecommendBean.status == 1) {
                task.activity.recommendApps = appRecommendBean.data;
                if (page == 0) {
                    task.activity.apps.clear();
                }
                task.activity.apps.addAll(task.activity.recommendApps);
                task.activity.adapter.notifyDataSetChanged();
            }
            // The first page's raw JSON is cached whatever its status. Later pages instead return
            // the footer to its tappable text.
            if (page == 0) {
                task.activity.prefs = PrefsHelper.getAppRecommendPrefs(M9.app);
                SharedPreferences.Editor editor = task.activity.prefs.edit();
                editor.putString("new_recommend_string", recommendStr);
                editor.commit();
            } else {
                task.activity.footerIcon.setVisibility(View.GONE);
                task.activity.footerText.setVisibility(View.VISIBLE);
                if (task.activity.loadingAnimation != null && task.activity.loadingAnimation.isRunning()) {
                    task.activity.loadingAnimation.stop();
                }
            }
        }
    }
}
