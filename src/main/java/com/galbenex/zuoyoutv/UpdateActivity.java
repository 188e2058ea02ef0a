/*
 * Shows controller firmware update progress and reacts to results sent from elsewhere through a
 * static Handler. onCreate sends the boot command through the DfuUpdateManager singleton and then
 * publishes the handler. onDestroy sets it back to null, so senders such as MainActivity check
 * getHandler for null, and their results are dropped while this screen is closed. UPDATE_OK swaps
 * the progress views for the done image; DOWNLOAD_FAIL hides the bar and shows the network error
 * text.
 */
package com.galbenex.zuoyoutv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbenex.zuoyoutv.utils.DfuUpdateManager;

public class UpdateActivity extends Activity {

    /**
     * Values for msg.what; senders must use these constants.
     */
    public static final int UPDATE_OK = 1010;
    public static final int DOWNLOAD_FAIL = 1011;
    private ProgressBar progressBar;
    private TextView desc;
    private ImageView updateOk;
    private ImageView backImage;
    private TextView updateing;
    private static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        progressBar = findViewById(R.id.controller_update_progress);
        desc = findViewById(R.id.controller_update_desc);
        updateOk = findViewById(R.id.controller_update_ok);
        backImage = findViewById(R.id.back_image);
        updateing = findViewById(R.id.controller_updateing);
        backImage.setOnClickListener(v -> finish());
        DfuUpdateManager.getInstance(ZApplication.getContext()).bootcmd();
        // Built in onCreate, so it is bound to the main thread's looper and can touch views even
        // when messages come from worker threads.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case UPDATE_OK:
                    updateOk();
                    break;
                case DOWNLOAD_FAIL:
                    progressBar.setVisibility(View.GONE);
                    updateing.setText(R.string.http_net_err);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    private void updateOk() {
        progressBar.setVisibility(View.GONE);
        desc.setVisibility(View.INVISIBLE);
        updateing.setVisibility(View.INVISIBLE);
        updateOk.setVisibility(View.VISIBLE);
    }
}
