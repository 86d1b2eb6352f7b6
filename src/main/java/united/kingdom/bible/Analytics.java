package united.kingdom.bible;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Records events and screen views. No analytics service exists here, so they go to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public void logEvent(Context ctx, String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void logScreen(Activity activity, String name) {
        Log.i(TAG, "screen " + name + " (" + activity.getClass().getSimpleName() + ")");
    }
}
