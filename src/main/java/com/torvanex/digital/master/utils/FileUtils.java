/*
 * Static helpers for local files: copying, creating directories, deleting, measuring length and
 * rendering a byte count as readable text. getFormattedFileSize chains getFileLength into
 * formatSize, and MediaUtils uses both to fill media entries. No state is shared, and problems are
 * reported as false or 0 rather than thrown.
 */
package com.torvanex.digital.master.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Picks the largest unit that keeps the value under 1024, dividing by 1024, 1048576 or
     * 1073741824. The "#.00" pattern keeps two decimals, so 1536 becomes "1.50KB" and 500 becomes
     * "500.00B". Exactly zero returns "0B" straight away.
     */
    public static String formatSize(long fileSize) {
        String sizeText = "0B";
        DecimalFormat format = new DecimalFormat("#.00");
        if (fileSize == 0) {
            return sizeText;
        } else if (fileSize < 1024) {
            sizeText = format.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            sizeText = format.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            sizeText = format.format((double) fileSize / 1048576) + "MB";
        } else {
            sizeText = format.format((double) fileSize / 1073741824) + "GB";
        }
        return sizeText;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return 是否复制成功
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            File oldfile = new File(oldPath);
            // Only an existing, readable regular file is copied. The destination is opened for
            // writing from the start, so any content already at newPath is replaced. Any exception
            // is printed and reported as false.
            if (oldfile.exists() && oldfile.isFile() && oldfile.canRead()) {
                try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                     FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    // Copies in 1024-byte chunks and writes only byteRead bytes, so the last,
                    // partial chunk carries no stale bytes from the previous read.
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    fileOutputStream.flush();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when mkdirs creates the path, so an already existing directory also gives
     * false.
     */
    public static boolean createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            if (file.isFile()) {
                return file.mkdirs();
            }
        }
        return false;
    }

    /**
     * An empty path, or a path with nothing on disk, counts as success; only an existing file
     * whose delete fails returns false.
     */
    public static boolean deleteFile(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return true;
        }
        File file = new File(localPath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Reads the size from the stream's channel. A missing file or any exception yields 0, which
     * loadAllVideos then filters out.
     */
    public static long getFileLength(File file) {
        long file_size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                file_size = fis.getChannel().size();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file_size;
    }

    public static String getFormattedFileSize(File file) {
        long fileSize = getFileLength(file);
        String fileSizeString = formatSize(fileSize);
        return fileSizeString;
    }
}
