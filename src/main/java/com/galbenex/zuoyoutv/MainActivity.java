/*
 * Runs the startup sequence: activates the device with the server, offers an app update, then
 * watches for a USB controller and checks whether its firmware needs an update. active sends the
 * activation request. On a success code it stores the returned device id in ApiConfig.DEVICE_ID,
 * opens AppUpdateActivity when the server's app version is higher than the installed one, and then
 * calls checkControlConnect. checkControlConnect registers a listener on the shared
 * DfuUpdateManager; each reported controller version triggers checkController, whose reply sets
 * controllerDownPath and the update button state. When the manager asks for firmware, the listener
 * waits for that path, downloads the image and passes it to DfuUpdateManager.update, and results
 * reach UpdateActivity through its static handler.
 */
package com.galbenex.zuoyoutv;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galbenex.zuoyoutv.bean.httpresponse.ActivateBean;
import com.galbenex.zuoyoutv.bean.httpresponse.ActivateUpdateBean;
import com.galbenex.zuoyoutv.bean.httpresponse.BaseResultBean;
import com.galbenex.zuoyoutv.bean.httpresponse.ControllerUpgradeBean;
import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.entity.IdEntity;
import com.galbenex.zuoyoutv.utils.DfuUpdateManager;
import com.galbenex.zuoyoutv.utils.DownloadUtil;
import com.galbenex.zuoyoutv.utils.LogUtils;
import com.galbenex.zuoyoutv.utils.MobileUtils;
import com.galbenex.zuoyoutv.utils.OkHttpUtils;
import com.galbenex.zuoyoutv.utils.SecurityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends Activity {

    /**
     * Shows one of the three states chosen by setUpdateButtonStatus and opens UpdateActivity when
     * tapped; it is enabled only in the NEED_UPDATE state.
     */
    private ImageButton updateButton;

    /**
     * Static so the static myDownListener can reach it; it is assigned in checkControlConnect, so
     * it stays null until activation has succeeded.
     */
    public static DfuUpdateManager dfuUpdateManager;
    /**
     * Button states understood by setUpdateButtonStatus.
     */
    private final int NO_CONTROLLER = 0;
    private final int NO_UPDATE = 1;
    private final int NEED_UPDATE = 2;
    /**
     * Firmware URL from the last upgrade reply that named a product. It is written on an OkHttp
     * callback thread and polled from the thread running onDownLoad, hence volatile; it stays null
     * until such a reply arrives.
     */
    volatile String controllerDownPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        updateButton = findViewById(R.id.update_button);
        updateButton.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
            startActivity(intent);
        });
        active();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void active() {
        // The activation request carries no parameters of its own.
        HashMap<String, Object> params = new LinkedHashMap<>();
        Call call = OkHttpUtils.getRequest(ApiConfig.ACTIVATE, params);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("activate failed" + Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body goes through SecurityUtil.decode before JSON parsing; a null result
                // from decode is handled like a network error.
                String resString = response.body().string();
                resString = SecurityUtil.decode(resString);
                Gson gson = new Gson();
                if (resString != null) {
                    Type type = new TypeToken<BaseResultBean<ActivateBean>>() {
                    }.getType();
                    BaseResultBean<ActivateBean> resultBean = gson.fromJson(resString, type);
                    if (resultBean != null) {
                        // Only the code "1" counts as success; any other code, a null parse result
                        // or a null decode result all end in the same network error toast.
                        if (resultBean.getCode().equals("1")) {
                            // DEVICE_ID is stored before checkControlConnect runs, so the later
                            // checkController requests include it.
                            ApiConfig.DEVICE_ID = resultBean.getData().getDeviceId();
                            int code = resultBean.getData().getActivateUpdateBean().getAppver();
                            int localCode = MobileUtils.getVersionCode(MainActivity.this);
                            // Only a strictly higher server version opens the update screen, e.g.
                            // server 12 against installed 11; equal versions skip it. The
                            // controller check runs in both cases.
                            if (code > localCode) {
                                updateApp(resultBean.getData().getActivateUpdateBean());
                            }
                            checkControlConnect();
                        } else {
                            MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
                    }
                } else {
                    MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }


    /**
     * Serialises the bean to JSON because AppUpdateActivity reads it back from the "updateBean"
     * string extra.
     */
    final void updateApp(ActivateUpdateBean activateUpdateBean) {
        Intent intent = new Intent(getApplicationContext(), AppUpdateActivity.class);
        Gson gson = new Gson();
        String temp = gson.toJson(activateUpdateBean);
        intent.putExtra("updateBean", temp);
        startActivity(intent);
    }

    final void checkControlConnect() {
        LogUtils.d("checkControlConnect");
        // The setup is posted to the UI thread because onResponse calls this method from an OkHttp
        // thread and the button is changed first. The button shows NO_CONTROLLER until the manager
        // reports a device.
        MainActivity.this.runOnUiThread(() -> {
            MainActivity.this.setUpdateButtonStatus(NO_CONTROLLER);
            dfuUpdateManager = DfuUpdateManager.getInstance(ZApplication.getContext());
            dfuUpdateManager.setDfuUpdateListener(new DfuUpdateManager.DfuUpdateListener() {
                // Called by DfuUpdateManager with the USB endpoint, connection and table needed
                // for flashing. It blocks its calling thread while waiting, so a checkController
                // reply that arrives after this request can still supply the path.
                @Override
                public void onDownLoad(UsbEndpoint ep, UsbDeviceConnection conn, byte[] szCryptTab, IdEntity idEntity) throws IOException, InterruptedException {
                    LogUtils.d(controllerDownPath);
                    // wait up to 30 s for the firmware download path
                    for (int i = 0; i < 300 && controllerDownPath == null; i++) {
                        Thread.sleep(100);
                    }
                    // If no path arrived within the wait, the request is dropped and
                    // UpdateActivity is not told.
                    if (controllerDownPath == null) {
                        return;
                    }
                    DownloadUtil downloadUtil = new DownloadUtil();
                    // The two-argument download delivers the image as bytes to myDownListener,
                    // which flashes it with the endpoint, connection and table captured here.
                    downloadUtil.download(controllerDownPath, new myDownListener(ep, conn, szCryptTab));
                }

                // Tells an open UpdateActivity that the flash finished, then calls start on the
                // manager again.
                @Override
                public void updateOk() {
                    LogUtils.d("updateOk");
                    if (UpdateActivity.getHandler() != null) {
                        UpdateActivity.getHandler().sendEmptyMessage(UpdateActivity.UPDATE_OK);
                    }
                    dfuUpdateManager.start();
                }

                @Override
                public void updateFail() {

                }

                @Override
                public void log(String msg) {
                }

                // Each reported version triggers a server upgrade check for that chip; the button
                // drops to NO_UPDATE at once and becomes NEED_UPDATE only if the reply names a
                // firmware.
                @Override
                public void version(String chip, int version) {
                    LogUtils.d("固件版本=" + version);
                    checkController(chip, version);
                    MainActivity.this.runOnUiThread(() -> MainActivity.this.setUpdateButtonStatus(NO_UPDATE));
                }

                // A null device means no controller is attached; otherwise the new device's chip
                // and version are checked in the same way as in version.
                @Override
                public void usbChanged(UsbDevice device, String chip, int version) {
                    if (device == null) {
                        MainActivity.this.setUpdateButtonStatus(NO_CONTROLLER);
                    } else {
                        MainActivity.this.setUpdateButtonStatus(NO_UPDATE);
                        checkController(chip, version);
                    }
                }
            });
            dfuUpdateManager.start();
        });
    }

    /**
     * Keeps the USB endpoint, connection and table from onDownLoad until the firmware bytes
     * arrive, then flashes them through the static dfuUpdateManager. onDownloadSuccess and
     * onDownloading only log.
     */
    static class myDownListener implements DownloadUtil.OnDownloadListener {

        private final UsbEndpoint ep;
        private final UsbDeviceConnection conn;
        private final byte[] szCryptTab;

        myDownListener(UsbEndpoint ep, UsbDeviceConnection conn, byte[] szCryptTab) {
            this.ep = ep;
            this.conn = conn;
            this.szCryptTab = szCryptTab;
        }

        @Override
        public void onDownloadSuccess(File file) {
            LogUtils.d("onDownloadSuccess");
        }

        @Override
        public void onDownloadByteSuccess(byte[] res) {
            LogUtils.d("onDownloadByteSuccess");
            dfuUpdateManager.update(ep, conn, szCryptTab, res);
        }

        @Override
        public void onDownloading(int progress) {
            LogUtils.d("onDownloading");
        }

        /**
         * The failure is shown only while UpdateActivity is open, because its handler is null
         * otherwise.
         */
        @Override
        public void onDownloadFailed(Exception e) {
            LogUtils.d("onDownloadFailed");
            if (UpdateActivity.getHandler() != null) {
                UpdateActivity.getHandler().sendEmptyMessage(UpdateActivity.DOWNLOAD_FAIL);
            }
        }
    }

    /**
     * Asks the server whether firmware versionNum of chip handleType has an upgrade; the USB
     * fields are sent empty and isAllow is fixed at 1. The LinkedHashMap keeps the parameters in
     * insertion order.
     */
    final void checkController(String handleType, int versionNum) {
        HashMap<String, Object> params = new LinkedHashMap<>();
        params.put("deviceId", ApiConfig.DEVICE_ID);
        params.put("firmwareNum", versionNum);
        params.put("handleType", handleType);
        params.put("usbHandleType", "");
        params.put("usbFirmwareNum", "");
        params.put("isAllow", 1);
        params.put("appVer", MobileUtils.getVersionCode(this));
        Call call = OkHttpUtils.getRequest(ApiConfig.HANDLEUPGRADE, params);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resString = response.body().string();
                resString = SecurityUtil.decode(resString);
                if (resString != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResultBean<ControllerUpgradeBean>>() {
                    }.getType();
                    BaseResultBean<ControllerUpgradeBean> resultBean = gson.fromJson(resString, type);
                    if (resultBean != null) {
                        if (resultBean.getCode().equals("1")) {
                            // rows, normal and productName are each checked for null; only when
                            // all exist is the download path stored and the button enabled,
                            // otherwise the button keeps its current state.
                            if (resultBean.getData().getRows() != null
                                    && resultBean.getData().getRows().getNormal() != null
                                    && resultBean.getData().getRows().getNormal().getProductName() != null) {
                                controllerDownPath = resultBean.getData().getRows().getNormal().getDownPath();
                                MainActivity.this.runOnUiThread(() -> MainActivity.this.setUpdateButtonStatus(NEED_UPDATE));
                            }
                        } else {
                            // Non-success codes show the server's own message rather than the
                            // generic network error.
                            MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
                    }
                } else {
                    MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, R.string.http_net_err, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    /**
     * Only NEED_UPDATE enables the button; NO_CONTROLLER and NO_UPDATE disable it with different
     * images, and any other value changes nothing.
     */
    final void setUpdateButtonStatus(int status) {
        switch (status) {
            case NO_CONTROLLER:
                updateButton.setEnabled(false);
                updateButton.setImageResource(R.drawable.no_controller);
                break;
            case NO_UPDATE:
                updateButton.setImageResource(R.drawable.update_button);
                updateButton.setEnabled(false);
                break;
            case NEED_UPDATE:
                updateButton.setEnabled(true);
                updateButton.setImageResource(R.drawable.update_need);
                break;
            default:
                break;
        }
    }
}
