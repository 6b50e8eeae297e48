// Stand-in for the B4X B4XFloatTextField: a one-line field, hinted with the designer's text; Enter moves to the next field.
package nz.alvozo.igcgem;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class b4xfloattextfield {
    private EditText _edittext;
    private b4xfloattextfield _nextfield;

    /**
     * Every argument is ignored, so no events are raised; the real B4XFloatTextField raises
     * TextChanged, EnterPressed and FocusChanged on its callback.
     */
    public String _initialize(BA ba, Object callback, String eventName) {
        return "";
    }

    public String _designercreateview(B4XViewWrapper base, LabelWrapper lbl) {
        _edittext = new EditText(base.getObject().getContext());
        // A plain hint, with no floating label as the real B4XFloatTextField draws.
        _edittext.setHint(lbl.getObject().getText());
        _edittext.setSingleLine();
        _edittext.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        _edittext.setOnEditorActionListener((v, action, event) -> {
            if (_nextfield != null) {
                _nextfield._edittext.requestFocus();
            } else {
                // the last field's Done closes the dialog that holds it
                for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
                    if (((View) p).getTag() instanceof b4xdialog) {
                        ((b4xdialog) ((View) p).getTag())._close(DialogInterface.BUTTON_POSITIVE);
                        break;
                    }
                }
            }
            return true;
        });
        ((ViewGroup) base.getObject()).addView(_edittext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return "";
    }

    public String _clear() {
        _edittext.setText("");
        return "";
    }

    public String _setnextfield(b4xfloattextfield next) {
        _nextfield = next;
        return "";
    }

    public B4XViewWrapper _getedittext() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _edittext);
    }

    public String _gettext() {
        return _edittext.getText().toString();
    }
}
