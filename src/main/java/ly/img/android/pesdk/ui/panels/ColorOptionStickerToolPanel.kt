/*
 * Shared base for panels that edit one color of the selected image sticker and offer the sticker
 * color list from the sticker UI config. The layer is captured in onAttached and cleared in
 * onDetached, and its setter is private, so subclasses reach a sticker only between those two
 * calls.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.ColorItem

abstract class ColorOptionStickerToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
    private val layerListSettings: LayerListSettings = stateHandler.getSettingsModel(LayerListSettings::class)
    private val stickerConfig: UiConfigSticker = stateHandler.getSettingsModel(UiConfigSticker::class)

    /**
     * Read from the config on each access rather than cached here.
     */
    override val colorList: ArrayList<ColorItem> get() = stickerConfig.stickerColorList
    protected var currentStickerLayerSettings: ImageStickerLayerSettings? = null
        private set

    override fun getHistoryLevel() = 2
    /**
     * History snapshots cover LayerListSettings, the settings the selected layer is taken from.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    /**
     * The selection is read once here, so picking another layer while attached does not change the
     * edited sticker.
     */
    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        // Only an image sticker selection is edited by this panel
        currentStickerLayerSettings = layerListSettings.selected as? ImageStickerLayerSettings
    }

    override fun onDetached() {
        super.onDetached()
        // Cleared so a detached panel keeps no layer and later color writes do nothing.
        currentStickerLayerSettings = null
    }
}
