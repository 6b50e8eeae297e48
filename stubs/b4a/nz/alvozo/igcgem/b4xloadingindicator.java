// Stand-in for the B4X B4XLoadingIndicator library: a plain panel, shown while loading.
package nz.alvozo.igcgem;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class b4xloadingindicator {
    public B4XViewWrapper _baseview;

    public String _initialize(BA ba, Object callback, String eventName) {
        return "";
    }

    /**
     * No animation here, unlike B4XLoadingIndicator.
     */
    public String _designercreateview(B4XViewWrapper base, LabelWrapper lbl) {
        _baseview = base;
        return "";
    }
}
