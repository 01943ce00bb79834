/*
 * Stand-in for the maker's weizhuan.lib.statusbar library (not served): which system bar to hide.
 */
package weizhuan.lib.statusbar;

public enum BarHide
{
    FLAG_HIDE_STATUS_BAR
}
