/*
 * Shows a pending app update and, on request, downloads the new APK and hands it to the system
 * package installer. onCreate rebuilds the ActivateUpdateBean from the JSON string in the
 * "updateBean" extra, which MainActivity.updateApp puts there, and shows its message. A click on
 * down_update disables that button and starts the download. The inner listener then moves the
 * progress bar and, on success, launches the installer and closes this screen; on failure it
 * restores the button and shows a network error toast. Every view change from the listener goes
 * through runOnUiThread, so its callbacks may arrive on any thread.
 */
package com.galbenex.zuoyoutv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galbenex.zuoyoutv.bean.httpresponse.ActivateUpdateBean;
import com.galbenex.zuoyoutv.utils.DownloadUtil;
import com.galbenex.zuoyoutv.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;

public class AppUpdateActivity extends Activity implements View.OnClickListener {

    private ProgressBar updateProgress;
    /**
     * Set once in onCreate; installApp later reads its appver and updateurl from it.
     */
    private ActivateUpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appupdate);
        String updateBeanJson = getIntent().getStringExtra("updateBean");
        Gson gson = new Gson();
        updateBean = gson.fromJson(updateBeanJson, ActivateUpdateBean.class);
        updateProgress = findViewById(R.id.app_update_progress);
        TextView updateMsg = findViewById(R.id.update_msg);
        updateMsg.setText(updateBean.getMsg());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_update:
                Button updateButton = findViewById(R.id.down_update);
                // Disabled so repeated clicks cannot start parallel downloads; onDownloadFailed
                // enables it again, while success closes the screen instead.
                updateButton.setEnabled(false);
                installApp();
                break;
            case R.id.finish:
                finish();
                break;
            default:
                break;
        }
    }

    private void installApp() {
        File sdCard = ZApplication.getContext().getExternalFilesDir("log").getAbsoluteFile();
        DownloadUtil downloadUtil = new DownloadUtil();

        // The APK goes to a "download" folder inside the app-specific external "log" directory and
        // is named after the version, e.g. appver 25 gives ".../log/download/25.apk".
        String dir = sdCard.getPath() + "/download/";
        String fileName = updateBean.getAppver()+".apk";
        updateProgress.setVisibility(View.VISIBLE);
        downloadUtil.download(updateBean.getUpdateurl(), dir, fileName, new myDownloadListener());
    }

    private class myDownloadListener implements DownloadUtil.OnDownloadListener {

        @Override
        public void onDownloadSuccess(File file) {
            LogUtils.d("onDownloadSuccess");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(ZApplication.getContext(),
                        ZApplication.getContext().getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            // Hiding the bar and finishing are posted to the UI thread, while startActivity is
            // called directly; FLAG_ACTIVITY_NEW_TASK lets the installer start even though this
            // activity is closing.
            AppUpdateActivity.this.runOnUiThread(() -> {
                updateProgress.setVisibility(View.GONE);
                finish();
            });
            AppUpdateActivity.this.startActivity(intent);
        }

        @Override
        public void onDownloadByteSuccess(byte[] bytes) {
            LogUtils.d("onDownloadByteSuccess");
        }

        @Override
        public void onDownloading(int progress) {
            LogUtils.d("onDownloading" + progress);
            AppUpdateActivity.this.runOnUiThread(() -> updateProgress.setProgress(progress));
        }

        @Override
        public void onDownloadFailed(Exception e) {
            LogUtils.d("onDownloadFailed" + Log.getStackTraceString(e));
            AppUpdateActivity.this.runOnUiThread(() -> {
                updateProgress.setVisibility(View.GONE);
                findViewById(R.id.down_update).setEnabled(true);
                Toast.makeText(AppUpdateActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
