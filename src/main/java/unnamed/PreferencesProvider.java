/*
 * Lazily creates one shared holder of the private "indoor_location" preferences; getInstance is
 * synchronized, so concurrent first calls create a single instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own shared preferences (such as the auth token).
 */
public final class PreferencesProvider {

    private static PreferencesProvider instance;
    public final SharedPreferences preferences;

    private PreferencesProvider(Context context) {
        preferences = context.getSharedPreferences("indoor_location", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so a passed activity is not held by the static
            // field.
            instance = new PreferencesProvider(context.getApplicationContext());
        }
        return instance;
    }
}
