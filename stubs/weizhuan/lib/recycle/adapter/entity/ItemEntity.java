/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * An item of a multi-type adapter; its type picks the item's layout.
 */
package weizhuan.lib.recycle.adapter.entity;

public interface ItemEntity
{
    int getItemType();

    /** The item type under the other name the callers use. */
    default int getType()
    {
        return getItemType();
    }
}
