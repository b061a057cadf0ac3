/*
 * Builds one TextView per data item into the row it is attached to. Each view is tagged with its
 * item, so that a single item can later be found and bound again. A rebuild happens on attachTo,
 * on setData, and whenever a FilteredDataSourceList it was given refilters; until a row is
 * attached, rebuilds do nothing.
 */
package ly.img.android.pesdk.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList

/**
 * Shows a list of items in a HorizontalListView, one view each; a click selects the item and calls the listener.
 */
class DataSourceListAdapter {
    interface OnItemClickListener<T> {
        fun onItemClick(entity: T)
    }

    private var row: ViewGroup? = null
    private var data: List<OptionItem> = emptyList()
    private var listener: OnItemClickListener<OptionItem>? = null
    private var selection: OptionItem? = null

    internal fun attachTo(row: ViewGroup) {
        this.row = row
        notifyDataSetChanged()
    }

    fun setData(data: List<OptionItem>) {
        this.data = data
        if (data is FilteredDataSourceList<*>) data.adapter = this
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<OptionItem>) {
        this.listener = listener
    }

    /**
     * Binds again only the previous and the new item, not the whole row; passing null clears the
     * mark.
     */
    fun setSelection(item: OptionItem?) {
        val old = selection
        selection = item
        old?.let(::invalidateItem)
        item?.let(::invalidateItem)
    }

    fun invalidateItem(item: OptionItem) {
        row?.findViewWithTag<TextView>(item)?.let { item.bindView(it, item === selection) }
    }

    internal fun notifyDataSetChanged() {
        val row = row ?: return
        row.removeAllViews()
        for (item in data) {
            row.addView(TextView(row.context).apply {
                tag = item
                setPadding(32, 24, 32, 24)
                // Disabled views, such as a ToggleOption turned off, ignore clicks, and the
                // selection moves before the listener runs.
                setOnClickListener {
                    if (isEnabled) {
                        setSelection(item)
                        listener?.onItemClick(item)
                    }
                }
                item.bindView(this, item === selection)
            })
        }
    }
}
