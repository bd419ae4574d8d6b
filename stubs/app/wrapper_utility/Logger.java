// Stand-in for the utility wrapper's logger: debug lines to Logcat.
package app.wrapper_utility;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
