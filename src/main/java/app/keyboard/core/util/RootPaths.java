/*
 * Holds only the paths; nothing here checks them, so a caller must test for the files itself.
 */
package app.keyboard.core.util;

/**
 * Files whose presence marks a rooted device.
 */
public final class RootPaths {
    public static final String[] PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/xbin/busybox", "/system/bin/busybox",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
    };
}
