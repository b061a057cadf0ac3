package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.sticker.R
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * Shows [colorList] with the current [color] marked; picking one sets [color] and saves a local step.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.OnItemClickListener<OptionItem> {
    abstract var color: Int
    abstract val colorList: ArrayList<ColorItem>
    private val listAdapter = DataSourceListAdapter()

    override fun getLayoutResource() = R.layout.imgly_panel_tool_color_option

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        listAdapter.setData(colorList)
        listAdapter.setOnItemClickListener(this)
        panelView.findViewById<HorizontalListView>(R.id.colorList).adapter = listAdapter
        // Subclasses find what the colour belongs to after this call: the mark waits for them.
        panelView.post { listAdapter.setSelection(colorList.firstOrNull { it.color == color }) }
    }

    override fun onItemClick(entity: OptionItem) {
        color = (entity as ColorItem).color
        saveLocalState()
    }
}
