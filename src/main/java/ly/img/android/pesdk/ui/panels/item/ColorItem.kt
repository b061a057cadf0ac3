package ly.img.android.pesdk.ui.panels.item

import android.widget.TextView

/**
 * A colour, shown as a swatch; the selected one carries a check mark.
 */
class ColorItem(val color: Int) : OptionItem(0, "") {

    override fun bindView(view: TextView, selected: Boolean) {
        super.bindView(view, selected)
        view.setBackgroundColor(color)
        view.setTextColor(color xor 0xFFFFFF)
        view.text = if (selected) "✓" else ""
    }
}
