package m3;

import android.app.Activity;

import com.appyet.context.ApplicationContext;

public final class ActivityUtils {
    /** Re-applies the theme's window colours, which another screen may have changed. */
    public static void onResume(Activity activity) {
        ApplicationContext app = (ApplicationContext) activity.getApplicationContext();
        // Only the status bar is recoloured, to the theme's primary colour.
        activity.getWindow().setStatusBarColor(app.themeManager.getPrimaryColor());
    }
}
