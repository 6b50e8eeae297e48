// Stand-in for the B4A runtime's ActivityWrapper: the activity's BALayout.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String name) {
        setObject((BALayout) ba.vg);
        this.ba = ba;
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        loadLayout(getObject(), layout, ba);
    }

    public void setTitle(CharSequence title) {
        ba.activity.setTitle(title);
    }

    public void reinitializeForShell(BA ba, String name) {
        // there is no debugger shell here
    }
}
