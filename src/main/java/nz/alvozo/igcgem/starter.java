/*
 * Declares the process-globals sub, which sets no state and returns an empty string.
 */
package nz.alvozo.igcgem;

public class starter {
    public static String _process_globals() throws Exception {
        return "";
    }
}
