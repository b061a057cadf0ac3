/*
 * Binds the shared sticker color panel to the selected image sticker's colorize color, writing
 * with setStickerColorizeColor and reading back inkColor.
 */
package ly.img.android.pesdk.ui.panels

import android.support.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class ColorOptionStickerInkToolPanel @Keep constructor(stateHandler: StateHandler) : ColorOptionStickerToolPanel(stateHandler) {
    /**
     * When no image sticker is selected, reads give 0 and writes are dropped.
     */
    override var color: Int
        set(value) {
            currentStickerLayerSettings?.setStickerColorizeColor(value)
        }
        get() = currentStickerLayerSettings?.inkColor ?: 0

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_ink_color"
    }
}
