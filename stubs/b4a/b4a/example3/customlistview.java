// Stand-in for the B4X CustomListView library: a scrolling column of item panels that raises <event>_reachend.
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class customlistview {
    private BA ba;
    private String _eventname;
    private B4XViewWrapper _base;
    private LinearLayout _items;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        _eventname = eventName;
        return "";
    }

    public String _designercreateview(B4XViewWrapper base, LabelWrapper lbl) {
        _base = base;
        ScrollView scroll = new ScrollView(base.getObject().getContext());
        _items = new LinearLayout(scroll.getContext());
        _items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(_items);
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (y + v.getHeight() >= _items.getHeight()) {
                ba.raiseEvent(this, _eventname + "_reachend");
            }
        });
        ((ViewGroup) base.getObject()).addView(scroll);
        return "";
    }

    /**
     * The value is ignored here; the real CustomListView keeps it with the item for GetValue.
     */
    public String _add(B4XViewWrapper panel, Object value) {
        _items.addView(panel.getObject(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                panel.getObject().getLayoutParams().height));
        return "";
    }

    public B4XViewWrapper _asview() {
        return _base;
    }

    public String _clear() {
        _items.removeAllViews();
        return "";
    }

    public int _getsize() {
        return _items.getChildCount();
    }

    public B4XViewWrapper _getpanel(int index) {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _items.getChildAt(index));
    }

    public int _getitemfromview(B4XViewWrapper view) {
        View v = view.getObject();
        while (v.getParent() != _items) {
            v = (View) v.getParent();
        }
        return _items.indexOfChild(v);
    }
}
