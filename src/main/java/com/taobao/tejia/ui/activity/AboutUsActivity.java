package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        ViewUtil.setHeader(this, R.string.aboutus_title, new AboutUsBackListener(this, this), null);

        TextView version = (TextView) findViewById(R.id.aboutus_version_text);
        // The version name from TApplication fills the placeholder of the aboutus_version format
        // string.
        version.setText(getResources().getString(R.string.aboutus_version,
                TApplication.getVersionName()));

        // 应用更新
        findViewById(R.id.aboutus_app_update_btn)
                .setOnClickListener(new CheckUpdateClickListener(this, this));

        // 应用版权
        findViewById(R.id.aboutus_app_copyright_btn).setOnClickListener(
                new AboutUsCopyrightListener(this, this));

        // 用户协议
        findViewById(R.id.aboutus_agreement_btn).setOnClickListener(
                new AboutUsUserManualListener(this, this));

        // 免责声明
        findViewById(R.id.aboutus_declare_btn).setOnClickListener(
                new AboutUsExplanationListener(this, this));

        // The marker keeps its layout visibility unless an update is reported. This line can only
        // turn it on, and onCreate never turns it off.
        if (AppUpdateCheckTask.isUpdateAvailable()) {
            findViewById(R.id.aboutus_app_update_new).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with exit animation 1 and is consumed; other keys fall through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
