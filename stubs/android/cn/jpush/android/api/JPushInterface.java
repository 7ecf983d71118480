// Stand-in for the JPush push SDK (outside code no registry serves): logs the calls, sends no pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d("JPush", "init (stand-in)");
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (sDebug) {
            Log.d("JPush", "alias " + sequence + ": " + alias);
        }
    }
}
