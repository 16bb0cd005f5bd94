// Stand-in for the support library's permission request helper; hands on to ActivityCompat
// and always uses request code 1, which MainActivity.onRequestPermissionsResult acts on.
package android.support.v4.app;

import android.app.Activity;

public final class a {
    private a() {
    }

    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void a(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
