package ly.img.android.pesdk.ui.panels.item

import android.graphics.Color
import android.widget.TextView

/**
 * An option that can be disabled: then it shows greyed and ignores clicks.
 */
class ToggleOption(id: Int, name: String) : OptionItem(id, name) {
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun bindView(view: TextView, selected: Boolean) {
        super.bindView(view, selected)
        view.isEnabled = enabled
        if (!enabled) view.setTextColor(Color.GRAY)
    }
}
