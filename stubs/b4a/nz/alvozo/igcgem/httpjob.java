// Stand-in for the B4X HttpJob class: one request, answered by jobdone(job) on its target module.
package nz.alvozo.igcgem;

import anywheresoftware.b4a.BA;

public class httpjob {
    public String _jobname = "";
    public boolean _success;
    public String _errormessage = "";
    Object _target;
    String _url;
    String _postdata;
    String _response;

    public String _initialize(BA ba, String name, Object target) {
        _jobname = name;
        _target = target;
        return "";
    }

    public String _download(String url) {
        _url = url;
        httputils2service._submitjob(this);
        return "";
    }

    public String _poststring(String url, String text) {
        _postdata = text;
        return _download(url);
    }

    public String _getstring() {
        return _response;
    }

    public String _release() {
        _response = null;
        return "";
    }
}
