package com.melteza.menu;

import android.app.Activity;
import android.content.Intent;

import cn.cj.pe.activity.ActivityViewType;
import cn.cj.recipient.Account2;

import java.util.Calendar;

/**
 * The screen that holds the side menu: it tells which view and account are shown and opens what
 * the menu picks.
 */
public interface MenuListener {

    Activity getActivity();

    Account2 getCurrentAccount();

    ActivityViewType getViewType();

    void switchAccount(Account2 account);

    void showActiveView();

    void showAgencyTask();

    void showAttachments();

    void showCalendar(Calendar calendar, Intent intent);

    void showCloudDisk();

    void showContacts();

    void showSettings();
}
