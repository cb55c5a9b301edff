/*
 * Measures and empties the app's internal and external cache folders by walking each tree
 * recursively. getFolderSize sums the file lengths and getFormatSize turns the total into text,
 * while deleteContents removes everything below a folder but keeps the folder itself.
 */
package com.zennoria.yzjapplication.sign;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external cache).
 */
public class CacheUtils {

    /**
     * The size of both cache folders as text, e.g. "0K", "512.00KB", "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * A null folder, which getExternalCacheDir gives when there is no external cache, or a path
     * that does not exist counts as 0 bytes.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteContents(child);
                // The child is emptied first because File.delete fails on a non-empty folder; a
                // failed delete is ignored.
                child.delete();
            }
        }
    }

    /**
     * Steps up by 1024 at each unit and uses Locale.US so the decimal mark is always a dot: 1536
     * bytes gives 1.5 KB, which is under 1 MB, so "1.50KB"; anything under 1024 bytes shows as
     * "0K".
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
