/*
 * Shows the pending app update from the Bugly Beta API and lets the user start or cancel its
 * download. The activity closes itself at once when there is no update info, and either button
 * also closes it after passing the action to Beta.
 */
package com.bravinor.horizontal.main;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravinor.horizontal.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

/**
 * Bugly 应用升级页：显示 Beta.getUpgradeInfo() 的版本、大小、时间和更新内容，
 * “立即更新”开始下载（进度在通知栏），“取消”取消下载并关闭。
 */
public class UpgradeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeInfo info = Beta.getUpgradeInfo();
        // 没有升级信息时不显示
        if (info == null) {
            finish();
            return;
        }
        // fileSize is divided by 1024 twice, so 5,242,880 bytes shows as "5.00 MB"; that format
        // uses the default locale, so some languages show a comma as the decimal separator.
        // publishTime is formatted as a millisecond timestamp in the device's time zone.
        setContentView(R.layout.activity_upgrade);
        ((TextView) findViewById(R.id.tv_upgrade_title)).setText(info.title);
        ((TextView) findViewById(R.id.tv_upgrade_version)).setText(getString(R.string.ms_upgrade_version) + info.versionName);
        ((TextView) findViewById(R.id.tv_upgrade_size)).setText(getString(R.string.ms_upgrade_size)
                + String.format("%.2f MB", info.fileSize / 1024f / 1024f));
        ((TextView) findViewById(R.id.tv_upgrade_time)).setText(getString(R.string.ms_upgrade_time)
                + DateFormat.format("yyyy-MM-dd HH:mm", info.publishTime));
        ((TextView) findViewById(R.id.tv_upgrade_feature)).setText(info.newFeature);
        Button btStart = (Button) findViewById(R.id.bt_upgrade_start);
        Button btCancel = (Button) findViewById(R.id.bt_upgrade_cancel);
        btStart.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_upgrade_start:
                Beta.startDownload();
                finish();
                break;
            case R.id.bt_upgrade_cancel:
                Beta.cancelDownload();
                finish();
                break;
        }
    }
}
