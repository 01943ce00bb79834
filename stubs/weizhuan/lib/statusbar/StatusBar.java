/*
 * Stand-in for the maker's weizhuan.lib.statusbar library (not served).
 */
package weizhuan.lib.statusbar;

public class StatusBar
{
    /** Whether the status bar can show dark text: Android 6.0 and later. */
    public static boolean isDarkFontSupported()
    {
        return StatusBarHelper.isDarkFontSupported();
    }
}
