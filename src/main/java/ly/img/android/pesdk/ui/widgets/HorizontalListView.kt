/*
 * A HorizontalScrollView whose single child is a LinearLayout row; setting adapter hands that row
 * to the adapter, which fills it with item views.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter

/**
 * A horizontally scrolling row of the adapter's item views.
 */
class HorizontalListView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)

    var isAnimated = true
        set(value) {
            field = value
            row.layoutTransition = if (value) LayoutTransition() else null
        }

    var adapter: DataSourceListAdapter? = null
        set(value) {
            field = value
            value?.attachTo(row)
        }

    init {
        addView(row)
        // The property initializer does not run the setter, so this assignment is what installs
        // the LayoutTransition.
        isAnimated = true
    }
}
