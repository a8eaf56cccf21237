/*
 * Registers a package with a chosen version code and nothing else, adding no activities or intent
 * filters, so tests that need one to be started add those themselves.
 */
package com.zennolix.theme.dpicture.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs another app (the app lock, the Play Store) in Robolectric's package manager.
 */
public class OtherApps {

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
