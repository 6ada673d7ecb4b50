/*
 * A single TextView is the whole layout, and its text tracks the download, whose result comes back
 * as Handler messages: what 1 opens the saved file and closes the screen, what 2 keeps the screen
 * open with a failure toast.
 */
package com.dravevel.resource.resource.investigation.view;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.base.BaseActivityWeb;
import com.dravevel.resource.resource.investigation.download.net.Download;
import com.dravevel.resource.resource.investigation.web.NoticeFileUtils;

import java.io.File;

/**
 * Downloads the "fileUrl" extra with the user's token, then opens the file.
 */
public class DowloadActivity extends BaseActivityWeb {

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("正在下载…");
        setContentView(textView);

        String fileUrl = getIntent().getStringExtra("fileUrl");
        // Kept final for the handler, which rebuilds from them the path download() writes to;
        // guessFileName takes the name from the url, e.g. .../report.pdf gives report.pdf.
        final String dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        final String fileName = URLUtil.guessFileName(fileUrl, null, null);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage may touch the views.
        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    textView.setText("下载成功");
                    NoticeFileUtils.openFileUtils(DowloadActivity.this, dir + File.separator + fileName);
                    finish();
                } else if (msg.what == 2) {
                    textView.setText("下载失败");
                    Toast.makeText(DowloadActivity.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }).download(fileUrl, dir, fileName, SPUtils.getInstance().getString("token"));
    }
}
