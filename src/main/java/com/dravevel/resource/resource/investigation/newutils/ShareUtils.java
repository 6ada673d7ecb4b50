/*
 * Builds, without showing, a dialog of two or three actions for a web page. Share sends the
 * content and URL as plain text through the system chooser, and copy puts the URL on the
 * clipboard. Refresh appears only when a listener is given and calls it.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog of the web screens: share the link through Android's share sheet, copy it, or refresh the page.
 */
public class ShareUtils {

    /**
     * Returns an AlertDialog that the caller must still show. The title serves as the dialog
     * title, the share subject and the clip label.
     */
    public static AlertDialog ininShareDialog(final Activity activity, final String url, final String title, String type,
                                              String imageUrl, final String content, final onWebRefresh listener) {
        final List<String> items = new ArrayList<>();
        items.add("分享");
        items.add("复制链接");
        // The refresh item exists only when there is a listener, so the default branch below,
        // reached only by index 2, always has a non-null listener.
        if (listener != null) {
            items.add("刷新");
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent send = new Intent(Intent.ACTION_SEND);
                                send.setType("text/plain");
                                send.putExtra(Intent.EXTRA_SUBJECT, title);
                                // The text is the content, a newline, then the URL; a null content
                                // appears as the word null.
                                send.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
                                activity.startActivity(Intent.createChooser(send, title));
                                break;
                            case 1:
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                listener.onRefresh();
                                break;
                        }
                    }
                })
                .create();
    }

    public interface onWebRefresh {
        void onRefresh();
    }
}
