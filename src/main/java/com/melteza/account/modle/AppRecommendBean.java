package com.melteza.account.modle;

import java.util.List;

/**
 * One page of the recommendation list: status 1 means the page holds apps.
 */
public class AppRecommendBean {
    public int status;
    public List<AppBean> data;
}
