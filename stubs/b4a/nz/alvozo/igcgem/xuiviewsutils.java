// Stand-in for the B4X library xuiviewsutils: main only runs its process globals.
package nz.alvozo.igcgem;

public class xuiviewsutils {
    public static String _process_globals() {
        return "";
    }
}
