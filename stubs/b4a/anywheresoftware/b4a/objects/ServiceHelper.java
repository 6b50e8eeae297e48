// Stand-in for the B4A runtime's ServiceHelper: the starter has no service code to wait for.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean startFromActivity(Activity activity, BA ba, Runnable onStarted, boolean mainProcess) {
            return true;
        }
    }
}
