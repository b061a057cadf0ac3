/*
 * Binds the shared sticker color panel to the selected image sticker's solid tint, writing with
 * setStickerSolidColor and reading back tintColor.
 */
package ly.img.android.pesdk.ui.panels

import android.support.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class ColorOptionStickerTintToolPanel @Keep constructor(stateHandler: StateHandler) : ColorOptionStickerToolPanel(stateHandler) {

    /**
     * When no image sticker is selected, reads give 0 and writes are dropped.
     */
    override var color: Int
        set(value) {
            currentStickerLayerSettings?.setStickerSolidColor(value)
        }
        get() = currentStickerLayerSettings?.tintColor ?: 0

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_tint_color"
    }
}
