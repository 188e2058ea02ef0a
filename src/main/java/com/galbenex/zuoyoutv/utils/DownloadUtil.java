/*
 * Downloads a URL with one OkHttp client, either into memory or into a file with percent progress.
 * Both public download methods go through fetch, which enqueues the call and, on an HTTP success,
 * hands the response body to a handler of its own. Any IOException goes to onDownloadFailed,
 * whether it comes from the network, a status that is not a success or the handler. Every listener
 * callback runs on OkHttp's callback thread, so the listener must post any UI work back itself.
 */
package com.galbenex.zuoyoutv.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads off the main thread with OkHttp; the listener is called on OkHttp's thread.
 */
public class DownloadUtil {

    /**
     * One client per DownloadUtil instance, shared by every call that instance enqueues.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Fetches the whole file into memory and hands the bytes on.
     */
    public void download(String url, OnDownloadListener listener) {
        // body.bytes() reads the whole body into memory; an IOException from it reaches
        // onDownloadFailed through fetch.
        fetch(url, listener, body -> listener.onDownloadByteSuccess(body.bytes()));
    }

    /**
     * Writes the file to destFileDir/destFileName, reporting progress in percent, then hands the
     * file on.
     */
    public void download(String url, String destFileDir, String destFileName, OnDownloadListener listener) {
        fetch(url, listener, body -> {
            File dir = new File(destFileDir);
            // mkdirs is tried only when the directory is missing; if it returns false, the
            // download fails before any file is opened.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, destFileName);
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported at all.
            long total = body.contentLength();
            long sum = 0;
            byte[] buf = new byte[8192];
            try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    sum += len;
                    if (total > 0) {
                        // Multiplying before dividing keeps the whole percent, e.g. sum 4096 of
                        // total 8192 gives 409600 / 8192 = 50.
                        listener.onDownloading((int) (sum * 100 / total));
                    }
                }
            }
            // Runs only after the try block has closed both streams, so the file is complete when
            // the listener gets it.
            listener.onDownloadSuccess(file);
        });
    }

    private void fetch(String url, OnDownloadListener listener, BodyHandler handler) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including when the handler or
                // the status check throws.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    handler.handle(body);
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                }
            }
        });
    }

    private interface BodyHandler {
        void handle(ResponseBody body) throws IOException;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadByteSuccess(byte[] bytes);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
