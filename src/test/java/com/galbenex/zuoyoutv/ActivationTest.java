/*
 * Robolectric tests of activation and app update against the StubApiServer that AppHost starts.
 * They cover MainActivity activating and opening AppUpdateActivity with the server's newest
 * package, and answers with another code or with bad encoding showing the network error. They also
 * cover the update screen downloading the package and handing it to the installer, or enabling its
 * button again after a failure, and a request from OkHttpUtils passing the server's own sign
 * check.
 */
package com.galbenex.zuoyoutv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.galbenex.zuoyoutv.bean.httpresponse.ActivateUpdateBean;
import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.stubs.StubApiServer;
import com.galbenex.zuoyoutv.utils.OkHttpUtils;
import com.galbenex.zuoyoutv.utils.SecurityUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AppHost {

    @Test
    public void activationStoresTheDeviceIdOffersTheNewerAppAndWatchesUsb() throws Exception {
        open(MainActivity.class, null);
        // Activation counts as done once the device id is stored and the USB manager exists;
        // runUntil keeps the looper running while the HTTP answer arrives on another thread.
        runUntil("activated", () -> !ApiConfig.DEVICE_ID.isEmpty() && MainActivity.dfuUpdateManager != null);
        Intent update = nextStarted();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        ActivateUpdateBean bean = new Gson().fromJson(update.getStringExtra("updateBean"), ActivateUpdateBean.class);
        // 2 is the highest N.apk in the store's app folder, which the server reports as appver and
        // names in the update URL.
        assertEquals(2, bean.getAppver());
        assertTrue(bean.getUpdateurl().endsWith("/files/app/2.apk"));
    }

    @Test
    public void anotherCodeOrAnUndecodableAnswerShowsTheNetworkError() throws Exception {
        try (MockWebServer api = new MockWebServer()) {
            // The first answer decodes but carries code 0; the second is plain JSON rather than
            // Base64, so SecurityUtil.decode gives null for it.
            api.enqueue(new MockResponse().setBody(SecurityUtil.encode("{\"code\":\"0\",\"msg\":\"expired\"}")));
            api.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
            // Points the app at this MockWebServer for this test only; AppHost sets apiUrl again
            // before each test.
            ApiConfig.apiUrl = api.url("/tv.php").toString();
            for (int i = 0; i < 2; i++) {
                // Reset each round, so the toast awaited is the one this round's activity showed.
                ShadowToast.reset();
                MainActivity main = open(MainActivity.class, null);
                runUntil("toast " + i, () -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(main.getString(R.string.http_net_err), ShadowToast.getTextOfLatestToast());
            }
            // Neither answer stored a device id.
            assertEquals("", ApiConfig.DEVICE_ID);
        }
    }

    @Test
    public void theDownloadButtonFetchesThePackageAndHandsItToTheInstaller() throws Exception {
        // The update URL points at the stub server's files path, so the store's real 2.apk is
        // served.
        AppUpdateActivity appUpdate = open(AppUpdateActivity.class, new Intent().putExtra("updateBean",
                "{\"appver\":2,\"msg\":\"m\",\"updateurl\":\"" + server.apiUrl().replace("tv.php", "files/app/2.apk") + "\"}"));
        appUpdate.findViewById(R.id.down_update).performClick();
        // The button is disabled right after the click, before any byte arrives.
        assertFalse(appUpdate.findViewById(R.id.down_update).isEnabled());
        runUntil("closed", appUpdate::isFinishing);

        File apk = new File(appUpdate.getExternalFilesDir("log"), "download/2.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/store/app/2.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertEquals(100, ((ProgressBar) appUpdate.findViewById(R.id.app_update_progress)).getProgress());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider authority with read
        // permission granted, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.galbenex.zuoyoutv.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedDownloadShowsTheNetworkErrorAndOffersTheButtonAgain() throws Exception {
        // The store has no 9.apk, so the stub server answers 404 and the download fails.
        AppUpdateActivity appUpdate = open(AppUpdateActivity.class, new Intent().putExtra("updateBean",
                "{\"appver\":9,\"msg\":\"m\",\"updateurl\":\"" + server.apiUrl().replace("tv.php", "files/app/9.apk") + "\"}"));
        appUpdate.findViewById(R.id.down_update).performClick();
        runUntil("button again", () -> appUpdate.findViewById(R.id.down_update).isEnabled());
        assertEquals(View.GONE, appUpdate.findViewById(R.id.app_update_progress).getVisibility());
        assertEquals(appUpdate.getString(R.string.http_net_err), ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can try again.
        assertFalse(appUpdate.isFinishing());
    }

    @Test
    public void aRequestOkHttpUtilsSignsVerifiesAndAChangedValueDoesNot() {
        // LinkedHashMap keeps the order of the puts, and the expected token lists the values in
        // that same order.
        HashMap<String, Object> body = new LinkedHashMap<>();
        body.put("deviceId", "d1");
        body.put("firmwareNum", 2);
        body.put("handleType", "TCA");
        HttpUrl url = OkHttpUtils.getRequest("handleupgrade", body).request().url();
        Map<String, String> query = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            query.put(name, url.queryParameter(name));
        }
        String[] token = StubApiServer.checkedToken(query);
        assertNotNull(token);
        // checkedToken splits with limit -1, which keeps an empty last field; that field is the
        // final expected element.
        assertArrayEquals(new String[]{"d1", "2", "TCA", ""}, token);

        // ts is part of the MD5 input, so changing it alone breaks the sign and the check returns
        // null.
        query.put("ts", "1");
        assertNull(StubApiServer.checkedToken(query));
    }
}
