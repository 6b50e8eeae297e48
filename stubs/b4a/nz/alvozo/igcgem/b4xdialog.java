// Stand-in for the B4X B4XDialog: a dimmed panel and a dialog over the parent; closing raises complete(result).
package nz.alvozo.igcgem;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
    public String _title = "";
    public boolean _keepopen;
    private BA ba;
    private ViewGroup _parent;
    private FrameLayout _background;
    private Common.ResumableSubWrapper _rs;

    public String _initialize(BA ba, B4XViewWrapper parent) {
        this.ba = ba;
        _parent = (ViewGroup) parent.getObject();
        return "";
    }

    public Common.ResumableSubWrapper _show(String text, String yes, String no, String cancel) {
        TextView label = new TextView(_parent.getContext());
        label.setText(text);
        return _showview(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), label), yes, no, cancel);
    }

    public Common.ResumableSubWrapper _showtemplate(b4xdatetemplate template, String yes, String no, String cancel) {
        return _showview(template._getpanel(this), yes, no, cancel);
    }

    public Common.ResumableSubWrapper _showview(B4XViewWrapper content, String yes, String no, String cancel) {
        _background = new FrameLayout(_parent.getContext());
        _background.setBackgroundColor(0x80000000);
        _background.setTag(this);
        _background.setOnClickListener(v -> {
            if (!_keepopen) {
                _close(DialogInterface.BUTTON_NEUTRAL);
            }
        });
        LinearLayout dialog = new LinearLayout(_parent.getContext());
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setClickable(true);
        TextView title = new TextView(_parent.getContext());
        title.setText(_title);
        dialog.addView(title);
        dialog.addView(content.getObject());
        LinearLayout buttons = new LinearLayout(_parent.getContext());
        String[] texts = {yes, no, cancel};
        for (int i = 0; i < texts.length; i++) {
            if (!texts[i].isEmpty()) {
                Button button = new Button(_parent.getContext());
                button.setText(texts[i]);
                int result = -1 - i;
                button.setOnClickListener(v -> _close(result));
                buttons.addView(button);
            }
        }
        dialog.addView(buttons);
        _background.addView(dialog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        _parent.addView(_background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return _rs = new Common.ResumableSubWrapper();
    }

    void _close(int result) {
        _parent.removeView(_background);
        Common.ResumableSubWrapper rs = _rs;
        BA.handler.post(() -> ba.raiseEvent(rs, "complete", result));
    }
}
