/*
 * Base OkHttp callback tied to an activity: a failed call shows a short network-error toast,
 * posted through runOnUiThread because OkHttp runs enqueued callbacks off the main thread, while a
 * response does nothing unless a subclass overrides onResponse.
 */
package com.galbenex.zuoyoutv.utils;

import android.app.Activity;
import android.widget.Toast;

import com.galbenex.zuoyoutv.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpCallBack implements  Callback{

    private final Activity uiActivity;

    public OkHttpCallBack(Activity uiActivity){
        this.uiActivity = uiActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        uiActivity.runOnUiThread(() -> {
            Toast.makeText(uiActivity,R.string.http_net_err,Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

    }
}
