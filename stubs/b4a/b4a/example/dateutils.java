// Stand-in for the B4X DateUtils library.
package b4a.example;

import anywheresoftware.b4a.BA;

public class dateutils {
    public static String _process_globals() {
        return "";
    }

    public static long _unixtimetoticks(BA ba, long unixTime) {
        return unixTime * 1000;
    }
}
