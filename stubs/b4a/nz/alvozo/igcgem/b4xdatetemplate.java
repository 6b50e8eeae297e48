// Stand-in for the B4X B4XDateTemplate: a date picker within the given years; picking a day closes the dialog.
package nz.alvozo.igcgem;

import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdatetemplate {
    public int _minyear;
    public int _maxyear;
    private BA ba;
    private long _date;

    public String _initialize(BA ba) {
        this.ba = ba;
        return "";
    }

    B4XViewWrapper _getpanel(b4xdialog dialog) {
        DatePicker picker = new DatePicker(ba.context);
        Calendar limit = Calendar.getInstance();
        limit.set(_minyear, Calendar.JANUARY, 1);
        picker.setMinDate(limit.getTimeInMillis());
        limit.set(_maxyear, Calendar.DECEMBER, 31);
        picker.setMaxDate(limit.getTimeInMillis());
        picker.setOnDateChangedListener((view, year, month, day) -> {
            Calendar picked = Calendar.getInstance(DateTime.zone);
            picked.clear();
            picked.set(year, month, day);
            _date = picked.getTimeInMillis();
            dialog._close(DialogInterface.BUTTON_POSITIVE);
        });
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), picker);
    }

    public long _getdate() {
        return _date;
    }
}
