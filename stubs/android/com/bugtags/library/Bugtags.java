// Stand-in for the Bugtags crash-report SDK (outside code no registry serves): records the start, reports nothing.
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent) {
        Log.d("Bugtags", "start (stand-in), event " + invocationEvent);
    }
}
