// Stand-in for the B4XPages library: holds the pages manager.
package nz.alvozo.igcgem;

public class b4xpages {
    public static b4xpagesmanager _pagesmanager;

    public static String _process_globals() {
        return "";
    }
}
