/*
 * Keeps one static wrapper over the SharedPreferences file named after the package. getInstance
 * builds it from the application context and rebuilds it whenever it is handed a different
 * application context. All callers share one file and one key space.
 */
package prank.app.onlinedrivinglicenceservice.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, where the app-link JSON is cached.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        // The application context is stored instead of the caller, so the static instance never
        // holds on to an activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PreferenceHelper(appContext);
        }
        return instance;
    }

    /** The stored value, or "" when unset. */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void set(String key, String value) {
        // apply writes to disk asynchronously, but get sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
