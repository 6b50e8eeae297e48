// Stand-in for the B4X SwiftButton library: the designer's label on a panel; a tap raises <event>_click while enabled.
package nz.alvozo.igcgem;

import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class swiftbutton {
    public B4XViewWrapper _label;
    public B4XViewWrapper _baseview;
    private BA ba;
    private String _eventname;
    private boolean _enabled = true;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        _eventname = eventName;
        return "";
    }

    public String _designercreateview(B4XViewWrapper base, LabelWrapper lbl) {
        _baseview = base;
        _label = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), lbl.getObject());
        ((ViewGroup) base.getObject()).addView(lbl.getObject(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        base.getObject().setOnClickListener(v -> {
            if (_enabled) {
                ba.raiseEvent(this, _eventname + "_click");
            }
        });
        return "";
    }

    /**
     * Only the flag changes; the real SwiftButton also redraws itself in its disabled look.
     */
    public String _setenabled(boolean enabled) {
        _enabled = enabled;
        return "";
    }
}
