/*
 * Android Application subclass that publishes itself through a static field set in its
 * constructor, so getInstance() returns null until the platform has constructed it. It reads the
 * app's version name and version code from the PackageManager. If the lookup throws
 * NameNotFoundException, it prints the stack trace and returns null or -1 instead. It also logs
 * its onCreate and onTerminate callbacks before passing them to the superclass.
 */
package com.jalrimex.town;

import android.app.Application;
import android.content.pm.PackageManager;

import com.jalrimex.town.debug.DebugLog;

import java.util.HashMap;

public class MainApplication extends Application
{
    private static MainApplication instance;
    private final HashMap cache;

    public MainApplication()
    {
        cache = new HashMap();
        instance = this;
    }

    public static MainApplication getInstance(){ return instance; }

    public String getVersionName()
    {
        String version = null;

        try
        {
            // Looks up this app's own package by name with flags 0, which still yields a
            // PackageInfo carrying both version fields.
            version = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    public int getVersionCode()
    {
        int versionCode = -1;

        try
        {
            versionCode = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    @Override
    public void onCreate()
    {
        DebugLog.debug("MainApplication", "onCreate()");

        super.onCreate();
    }

    @Override
    public void onTerminate()
    {
        DebugLog.debug("MainApplication", "onTerminate()");

        super.onTerminate();
    }
}
