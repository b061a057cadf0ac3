/*
 * A list that rebuilds itself from its source whenever the source or the filter is set, keeping
 * the source order; with no filter, every item passes. After each rebuild it tells the adapter it
 * was given, if any, to redraw.
 */
package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter

/**
 * The items of the source that the filter lets through, in order.
 */
class FilteredDataSourceList<T> : ArrayList<T>() {
    interface Filter<T> {
        fun itemShouldBeInList(item: T): Boolean
    }

    internal var adapter: DataSourceListAdapter? = null
    private var source: List<T> = emptyList()
    private var filter: Filter<T>? = null

    fun setSource(source: List<T>) {
        this.source = source
        update()
    }

    fun setFilter(filter: Filter<T>) {
        this.filter = filter
        update()
    }

    private fun update() {
        clear()
        source.filterTo(this) { filter?.itemShouldBeInList(it) ?: true }
        adapter?.notifyDataSetChanged()
    }
}
