/*
 * Keeps one SharedPreferences store in a static field and, on each init, raises a launch counter
 * stored under the package name plus a fixed suffix.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static PrefsManager instance = new PrefsManager();
    private static SharedPreferences prefs;

    public static PrefsManager getInstance(){
        return instance;
    }

    /**
     * Passing null for sprefs selects the private store named after the package. The counter goes
     * 0 to 1 to 2 over the first two inits.
     */
    public void init(Context context, SharedPreferences sprefs ) {
        if (sprefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = sprefs;
        }


        if (prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) <= 1) {
            // the counter stops growing once it has reached 2
            prefs.edit()
                    .putInt(context.getPackageName() + "_onCreateCounter",
                            prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) + 1)
                    .apply();
        }

    }

}
