// Stand-in for the B4A RuntimePermissions library: answers activity_permissionresult, asking the activity when needed.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public void CheckAndRequest(BA ba, String permission) {
        Activity activity = ba.sharedProcessBA.activityBA.get().activity;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", false,
                    new Object[]{permission, true});
        } else {
            activity.requestPermissions(new String[]{permission}, 1);
        }
    }
}
