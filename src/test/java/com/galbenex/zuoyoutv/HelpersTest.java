/*
 * Robolectric tests of small helpers that run without the stub server: the caller prefix LogUtils
 * puts on each line and its splitting of long text into chunks, the relative and duration texts of
 * TimeUtils, the failure toast of OkHttpCallBack, and DefaultSharePreModel reading its named
 * preferences file.
 */
package com.galbenex.zuoyoutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.galbenex.zuoyoutv.utils.LogUtils;
import com.galbenex.zuoyoutv.utils.OkHttpCallBack;
import com.galbenex.zuoyoutv.utils.TimeUtils;
import com.galbenex.zuoyoutv.utils.shareprefs.DefaultSharePreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The messages logged under the app's tag, in the order they were logged.
     */
    private static List<String> logs() {
        return ShadowLog.getLogsForTag("\"TOM-LOG-TV").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void logLinesNameTheCallerAndLongLogsComeInChunks() {
        // The number of the next source line, so the expected prefix names the line of the
        // LogUtils.d call; adding a line between the two breaks the test.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        LogUtils.d("tag", "hello");
        assertEquals("tag(HelpersTest.java:" + line + ") logLinesNameTheCallerAndLongLogsComeInChunks:[hello]",
                logs().get(0));

        // 1500 characters with a chunk size of 700 give chunks of 700, 700 and 100, each a run of
        // a single letter.
        LogUtils.showLogCompletion("long", "a".repeat(700) + "b".repeat(700) + "c".repeat(100), 700);
        List<String> chunks = logs().subList(1, logs().size());
        assertEquals(3, chunks.size());
        assertTrue(chunks.get(1).endsWith(":[" + "b".repeat(700) + "]"));
        assertTrue(chunks.get(2).endsWith(":[" + "c".repeat(100) + "]"));
    }

    @Test
    public void timeUtilsGivesRelativeAndDurationTexts() {
        // 1059 - 1000 = 59 s still counts as the shortest text; 3599 s, one short of an hour,
        // gives 59 minutes.
        assertEquals("刚刚", TimeUtils.getTimeFormat(1000, 1059));
        assertEquals("59分钟前", TimeUtils.getTimeFormat(1000, 1000 + 3599));
        // The first time may be the later one: 90000 s apart, which is 25 h, gives one day.
        assertEquals("1天前", TimeUtils.getTimeFormat(90000, 0));
        assertEquals("1月前", TimeUtils.getTimeFormat(0, 30 * TimeUtils.DAY));
        assertEquals("1年前", TimeUtils.getTimeFormat(0, 360 * TimeUtils.DAY));
        // 90061 = 86400 + 3600 + 60 + 1, one of each unit; in 7205 = 2 * 3600 + 5 the units that
        // are zero are left out.
        assertEquals("1天1时1分1秒", TimeUtils.getTimeFormat(90061));
        // A duration of 0 still gives one second.
        assertEquals("1秒", TimeUtils.getTimeFormat(0));
        assertEquals("2时5秒", TimeUtils.getTimeFormat(7205));
    }

    @Test
    public void okHttpCallBackToastsTheNetworkErrorOnFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OkHttpCallBack(activity).onFailure(null, new IOException("offline"));
        // Idles the main looper so that a toast posted from the callback is shown before it is
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.http_net_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultSharePreModelReadsItsNamedFile() {
        // commit writes synchronously, so the value is in the file when the model reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(DefaultSharePreModel.NAME_DEFAULT, Context.MODE_PRIVATE)
                .edit().putString(DefaultSharePreModel.KEY_ACCOUNT_NAME, "dXNlcg==").commit();
        assertEquals("dXNlcg==", DefaultSharePreModel.getInstance().getString(DefaultSharePreModel.KEY_ACCOUNT_NAME, ""));
        // A key missing from the file gives the default that was passed in.
        assertEquals("none", DefaultSharePreModel.getInstance().getString(DefaultSharePreModel.KEY_ACCOUNT_PWD, "none"));
    }
}
