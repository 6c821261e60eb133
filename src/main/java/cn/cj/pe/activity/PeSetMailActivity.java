/*
 * Shows the set_mail_default layout and keeps no listeners or state of its own beyond
 * BaseActivity.
 */
package cn.cj.pe.activity;

import android.os.Bundle;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

public class PeSetMailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mail_default);
    }
}
