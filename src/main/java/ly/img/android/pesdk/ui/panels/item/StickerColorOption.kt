/*
 * An option item that adds a 40 by 40 pixel swatch of its colour, with a 2-pixel white outline, to
 * the left of its word. setColor only stores the colour, which appears once the item is bound
 * again; every bind resets dirtyFlag to false.
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

/**
 * An option that also shows a colour, beside its word.
 */
class StickerColorOption(id: Int, name: String) : OptionItem(id, name) {
    private var color = Color.WHITE
    var dirtyFlag = false

    fun setColor(color: Int) {
        this.color = color
    }

    override fun bindView(view: TextView, selected: Boolean) {
        super.bindView(view, selected)
        val swatch = GradientDrawable()
        swatch.setColor(color)
        swatch.setStroke(2, Color.WHITE)
        swatch.setSize(40, 40)
        view.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null)
        dirtyFlag = false
    }
}
