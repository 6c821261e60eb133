/*
 * Fetches one page of the recommendation list over HTTP and returns the outcome to the UI thread.
 * Parsed JSON goes to ParseRecommendSuccessTask. A non-OK status or a null body goes to
 * RecommendFailureTask, and any exception goes to RecommendErrorTask. Each receives the page
 * number, because the first page and later pages are handled differently.
 */
package com.melteza.account.activity;

import com.melteza.http.HttpRequest2;

import org.json.JSONObject;

final class FetchRecommendListTask implements Runnable {
    final AppRecommendActivity activity;

    private final int page;

    private final int rows;

    FetchRecommendListTask(AppRecommendActivity activity, int page, int rows) {
        this.activity = activity;
        this.page = page;
        this.rows = rows;
    }

    @Override
    public void run() {
        try {
            HttpRequest2 httpReq = HttpRequest2.get("http://recommend.example:8080/peActivity/AppRecommendImp/findAppRecommendList.action" + "?" + "page=" + this.page + "&rows=" + this.rows);
            httpReq = httpReq.connectTimeout(15000).readTimeout(15000);
            // The follow-up tasks touch views, so each is posted with runOnUiThread rather than
            // run here.
            JSONObject result = httpReq.json();
            if (httpReq.ok() && result != null) {
                activity.runOnUiThread(new ParseRecommendSuccessTask(this, result, this.page));
            } else {
                activity.runOnUiThread(new RecommendFailureTask(this, this.page));
            }
        } catch (Exception e) {
            activity.runOnUiThread(new RecommendErrorTask(this, this.page));
        }
    }
}
