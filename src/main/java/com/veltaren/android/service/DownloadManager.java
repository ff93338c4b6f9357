package com.veltaren.android.service;

import android.content.Context;

import java.io.File;

public class DownloadManager {

    /** The download folders, each named by the id of the asset it holds. */
    public static String[] getDownloadFolders(Context context) {
        String[] folders = new File(context.getFilesDir(), "downloads").list();
        // File.list() gives null when the folder is missing or unreadable, so callers get an empty
        // array instead.
        return folders == null ? new String[0] : folders;
    }
}
