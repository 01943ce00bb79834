/*
 * Stand-in for the maker's weizhuan.lib.statusbar library (not served).
 */
package weizhuan.lib.statusbar;

public class d
{
    /** isDarkFontSupported */
    public static boolean c()
    {
        return StatusBarHelper.isDarkFontSupported();
    }
}
