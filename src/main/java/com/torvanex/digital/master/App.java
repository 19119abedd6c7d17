/*
 * Application subclass that stores itself as a static instance in onCreate, installs multidex
 * before anything else runs, and sets up the permission, swipe-back, HTTP and LitePal libraries.
 * It also builds storage paths on request: music and movie folders named after the app under the
 * public directories, and a temp folder inside the external cache, creating each folder when
 * asked.
 */
package com.torvanex.digital.master;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.torvanex.digital.master.utils.FileUtils;
import com.torvanex.digital.master.utils.HttpInitializer;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {


    public static App getInstance() {
        return instance;
    }
    public static App getContext() { return instance; }

    /**
     * Null until onCreate runs, so getInstance and getContext return null if called earlier.
     */
    private static App instance;

    public String getMusicPath() {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createDir(path);
        return path;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any later
        // class use.
        androidx.multidex.MultiDex.install(this);
    }

    public String getCachePath(){
        return getExternalCacheDir().getAbsolutePath();
    }

    public String getTempPath(){
        File file=new File(getCachePath()+"/temp");
        if(!file.exists()){
            file.mkdirs();
        }else if(file.isFile()){
            file.mkdirs();
        }
        return file.getAbsolutePath();

    }

    public String getMoviesPath() {
        String path = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createDir(path);
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        XXPermissions.setDebugMode(true);
        QMUISwipeBackActivityManager.init(this);
        HttpInitializer.init(this);
        LitePal.initialize(this);
    }
}
