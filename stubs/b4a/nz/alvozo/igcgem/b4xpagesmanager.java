// Stand-in for the B4XPages manager: this app has no B4X pages, so it has none to pass events to.
package nz.alvozo.igcgem;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class b4xpagesmanager {
    public String _initialize(BA ba, ActivityWrapper activity) {
        b4xpages._pagesmanager = this;
        return "";
    }

    public boolean _activity_keypress(int keyCode) {
        return false;
    }

    public String _activity_pause() {
        return "";
    }

    public String _activity_resume() {
        return "";
    }

    public String _activity_permissionresult(String permission, boolean result) {
        return "";
    }

    public String _activity_actionbarhomeclick() {
        return "";
    }

    public String _create_menu(Object menu) {
        return "";
    }
}
