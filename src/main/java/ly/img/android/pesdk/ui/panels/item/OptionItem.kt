package ly.img.android.pesdk.ui.panels.item

import android.graphics.Color
import android.widget.TextView

/**
 * An option of a list: its id and the word that it shows.
 */
open class OptionItem(val id: Int, val name: String) {

    open fun bindView(view: TextView, selected: Boolean) {
        view.text = name
        view.isEnabled = true
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(if (selected) 0xFF1E88E5.toInt() else Color.TRANSPARENT)
    }
}
