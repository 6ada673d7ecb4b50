/*
 * Runs one HTTP GET per download call on a new thread, sending the Bearer token, and streams a
 * successful body into dirPath/fileName, reporting each stage to the Handler as an empty message.
 */
package com.dravevel.resource.resource.investigation.download.net;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with the user's token on a worker thread; tells the Handler what = 0 (started), 1 (saved), 2 (failed).
 */
public class Download {

    private final Handler handler;

    public Download(Handler handler) {
        this.handler = handler;
    }

    public void download(final String url, final String dirPath, final String fileName, final String token) {
        // Queued before the thread starts, so 0 always arrives ahead of 1 or 2.
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Authorization", "Bearer " + token)
                            .get()
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    // A non-2xx status closes the response and reports 2 without creating any
                    // file.
                    if (!response.isSuccessful()) {
                        response.close();
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    File file = new File(dirPath, fileName);
                    // Creates dirPath and any missing parents before the file is opened.
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks, writing only the n bytes each read returned, until
                    // read gives -1 at the end of the body.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    response.close();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
}
