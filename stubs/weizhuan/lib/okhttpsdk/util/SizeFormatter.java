/*
 * Stand-in for the maker's okhttpsdk size helper (weizhuan.lib.okhttpsdk.util.SizeFormatter): a byte
 * count as B, KB, MB or GB with one decimal, e.g. "1.5MB".
 */
package weizhuan.lib.okhttpsdk.util;

import java.util.Locale;

public class SizeFormatter
{
    public static String formatSize(long size)
    {
        if (size < 1024)
        {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
