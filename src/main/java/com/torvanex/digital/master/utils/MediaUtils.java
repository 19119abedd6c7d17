/*
 * Reads and maintains the device's media index. Each of the three loaders starts a new thread and
 * queries external video or audio rows from MediaStore, newest modified first, keeping only paths
 * that still exist on disk. Each row becomes a MediaModel with file name, raw and formatted size
 * from FileUtils, and duration and MIME type columns. The list is handed to MediaListCallback on
 * the activity's UI thread. The delete helpers remove index rows matching an exact path, and
 * scanFile asks the system scanner to index one path.
 */
package com.torvanex.digital.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.torvanex.digital.master.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Media Library
 */
public class MediaUtils {
    /**
     * Receives the finished list on the UI thread. The list may be empty but is never null, and
     * the callback is not called at all when the query returns no cursor.
     */
    public interface MediaListCallback {
        void onLoaded(ArrayList<MediaModel> mediaList);
    }

    /**
     * Removes rows of the external video table whose DATA column equals localPath exactly; an
     * empty path does nothing.
     */
    public static void deleteVideo(Context context, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        Uri localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(localUri, MediaColumns.DATA + "=?", new String[]{localPath});
    }

    /**
     * Same as deleteVideo, but against the external audio table.
     */
    public static void deleteAudio(Context context, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        Uri localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(localUri, MediaColumns.DATA + "=?", new String[]{localPath});
    }

    public static void scanFile(Context context, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        // Passing null MIME types lets the scanner work out the type itself. Once it reports the
        // uri for the path, a scan broadcast for that uri is also sent.
        MediaScannerConnection.scanFile(context, new String[]{localPath}, null, (scannedPath, uri) -> {
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaIntent.setData(uri);
            context.sendBroadcast(mediaIntent);
        });

    }

    /**
     * Lists every indexed external video, including width and height, skipping rows whose file is
     * gone.
     */
    public static void loadAllVideos(final Activity activity, final MediaListCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<MediaModel> mediaList = new ArrayList<>();
            Uri videoMediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] mediaColumns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            // An empty selection with no arguments matches all rows, and "date_modified desc" puts
            // the most recently changed files first. The result list keeps that order.
            Cursor cursor = activity.getContentResolver().query(videoMediaUri, mediaColumns, "", new String[]{}, "date_modified desc");
            if (cursor == null) {
                return;
            }
            for (; cursor.moveToNext(); ) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                File mediaFile = new File(path);
                // The index can still hold rows for files deleted outside it, so each path is
                // checked on disk before the other columns are read.
                if (!mediaFile.exists()) {
                    continue;
                }
                MediaModel mediaModel = new MediaModel();
                mediaModel.setPath(path);
                mediaModel.setName(mediaFile.getName());
                // Each file is opened twice here: once for the raw length and once more inside
                // getFormattedFileSize.
                mediaModel.setSizeV(FileUtils.getFileLength(mediaFile));
                mediaModel.setSize(FileUtils.getFormattedFileSize(mediaFile));
                mediaModel.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                mediaModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                mediaModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                // Drops rows whose duration or size is not positive, such as a zero-length file,
                // for which getFileLength returns 0.
                if(mediaModel.getDurationV() <= 0 || mediaModel.getSizeV() <= 0) {
                    continue;
                }
                mediaList.add(mediaModel);
            }
            cursor.close();
            activity.runOnUiThread(() -> callback.onLoaded(mediaList));
        }).start();
    }

    /**
     * Lists only videos whose immediate parent directory is dir; files in subfolders are left out.
     */
    public static void loadVideosInDir(final Activity activity, final String dir, final MediaListCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<MediaModel> mediaList = new ArrayList<>();
            Uri videoMediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] mediaColumns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            Cursor cursor = activity.getContentResolver().query(videoMediaUri, mediaColumns, "", new String[]{}, "date_modified desc");
            if (cursor == null) {
                return;
            }
            for (; cursor.moveToNext(); ) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                File mediaFile = new File(path);
                // Compares the parent's absolute path to dir as plain strings, so dir must be
                // absolute with no trailing separator. "/storage/emulated/0/Movies" matches
                // "/storage/emulated/0/Movies/a.mp4", but "/storage/emulated/0/Movies/" matches
                // nothing. Unlike loadAllVideos, entries with zero length or duration are kept.
                if (!mediaFile.exists() || !mediaFile.getParentFile().getAbsolutePath().equals(dir)) {
                    continue;
                }
                MediaModel mediaModel = new MediaModel();
                mediaModel.setPath(path);
                mediaModel.setName(mediaFile.getName());
                mediaModel.setSizeV(FileUtils.getFileLength(mediaFile));
                mediaModel.setSize(FileUtils.getFormattedFileSize(mediaFile));
                mediaModel.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                mediaModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                mediaModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                mediaList.add(mediaModel);
            }
            cursor.close();
            activity.runOnUiThread(() -> callback.onLoaded(mediaList));
        }).start();
    }

    /**
     * Audio counterpart of loadVideosInDir, with the same parent-directory match. Width and height
     * are not queried, so those fields are never set here.
     */
    public static void loadAudioInDir(final Activity activity, final String dir, final MediaListCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<MediaModel> mediaList = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] checkAudioInfo = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
            Cursor cursor = activity.getContentResolver().query(uri, checkAudioInfo, "", new String[]{}, "date_modified desc");
            if (cursor == null) {
                return;
            }
            for (; cursor.moveToNext(); ) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File mediaFile = new File(path);
                if (!mediaFile.exists() || !mediaFile.getParentFile().getAbsolutePath().equals(dir)) {
                    continue;
                }
                MediaModel mediaModel = new MediaModel();
                mediaModel.setPath(path);
                mediaModel.setName(mediaFile.getName());
                mediaModel.setSizeV(FileUtils.getFileLength(mediaFile));
                mediaModel.setSize(FileUtils.getFormattedFileSize(mediaFile));
                mediaModel.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                mediaList.add(mediaModel);
            }
            cursor.close();
            activity.runOnUiThread(() -> callback.onLoaded(mediaList));
        }).start();
    }
}
