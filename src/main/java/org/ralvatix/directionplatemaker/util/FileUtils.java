/*
 * Path and size helpers for the saved image files. The name helpers split on '/' only, and the
 * size and delete helpers walk folders recursively.
 */
package org.ralvatix.directionplatemaker.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

    // 带扩展名的文件名，如 "/a/b/水牌_1.png" 得到 "水牌_1.png"
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // 不带扩展名的文件名，如 "/a/b/水牌_1.png" 得到 "水牌_1"
    public static String getFileBaseName(String path) {
        String name = getFileName(path);
        // A dot at index 0 is not treated as an extension, so ".nomedia" stays whole.
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    // 文件或文件夹（含所有子文件）的字节数，不存在时为0
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on a read error, and such a folder adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    // 字节数转为 B、KB、MB、GB 表示，保留两位小数
    public static String formatFileSize(long size) {
        // Example: 1536 gives "1.50KB". Values under 1024 bytes get no decimals, as in "512B".
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024.0) + "MB";
        }
        return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    // 删除文件夹中的所有文件，deleteSelf 为 true 时连同文件夹本身一起删除
    public static void deleteFiles(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Contents are removed first, because a folder can only be deleted once it is
                // empty. A plain file passed at the top level is deleted only when deleteSelf is
                // true.
                deleteFiles(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
