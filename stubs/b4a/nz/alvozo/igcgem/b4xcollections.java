// Stand-in for the B4X library b4xcollections: main only runs its process globals.
package nz.alvozo.igcgem;

public class b4xcollections {
    public static String _process_globals() {
        return "";
    }
}
