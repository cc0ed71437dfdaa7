/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): FileHelper, file
 * helpers for the engine's folders.
 */
package com.chivox.cube.util;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /** 引擎文件所在目录：应用的 files 目录 */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** 删除文件或整个目录 */
    public static void deldir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deldir(child);
            }
        }
        file.delete();
    }
}
