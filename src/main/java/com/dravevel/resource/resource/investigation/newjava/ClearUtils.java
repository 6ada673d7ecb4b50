/*
 * Measures and empties the app's internal cache folder, and the external one when available, by
 * walking each folder tree recursively. getTotalCacheSize returns the combined byte count as
 * readable text from Formatter.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * Size of, and clearing of, the app's cache folders.
 */
public class ClearUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, so the external
        // folder is counted only when it is present.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /** Deletes what the folder holds; the folder itself stays. */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                }
                // Children are deleted first because File.delete removes a directory only when it
                // is empty.
                f.delete();
            }
        }
    }
}
