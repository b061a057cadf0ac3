/*
 * Keeps attached in step with the menu's open tools. On TOOL_CHANGED it detaches panels that are
 * no longer open, without reverting them, and attaches the current tool if it is new. While a
 * StickerOptionToolPanel is attached, each history, layer, colour, config and tool event is handed
 * to the matching method on it. Touches released on the image ask that panel to save a history
 * step.
 */
package ly.img.android.pesdk.ui.sticker

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel

/**
 * The start: does the editor's part for the sticker tool panels and no more. One image sticker is selected on a
 * plain image area, the options panel opens for it, and the models' events go on to the panels.
 */
class StickerExampleActivity : Activity() {
    val stateHandler = StateHandler()
    private val menuState = stateHandler.getStateModel(UiStateMenu::class.java)
    /**
     * The panels now in the view, in attach order. Their instances come from menuState's cache, so
     * membership checks compare the same objects.
     */
    private val attached = ArrayList<AbstractToolPanel>()
    private lateinit var panels: FrameLayout

    private val optionsPanel: StickerOptionToolPanel?
        get() = attached.firstOrNull { it is StickerOptionToolPanel } as StickerOptionToolPanel?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = View(this)
        image.setBackgroundColor(Color.DKGRAY)
        // Returning true keeps the touch stream for this view, so the ACTION_UP that saves a step
        // arrives.
        image.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) optionsPanel?.saveHistoryOnTouchEnd(menuState)
            true
        }
        panels = FrameLayout(this)
        panels.addView(image)
        setContentView(panels)

        val layers = stateHandler.getSettingsModel(LayerListSettings::class.java)
        val sticker = ImageStickerLayerSettings(stateHandler, ImageStickerAsset(ImageStickerAsset.OPTION_MODE.SOLID_STICKER))
        sticker.isInEditMode = true
        layers.addLayer(sticker)
        layers.setSelected(sticker)

        menuState.registerTool(StickerOptionToolPanel.TOOL_ID, StickerOptionToolPanel::class.java)
        menuState.registerTool(ColorOptionStickerTintToolPanel.TOOL_ID, ColorOptionStickerTintToolPanel::class.java)
        menuState.registerTool(ColorOptionStickerInkToolPanel.TOOL_ID, ColorOptionStickerInkToolPanel::class.java)
        // The listener must be in place before openMainTool, since the panel is attached from the
        // TOOL_CHANGED that this call dispatches.
        stateHandler.addListener(::onEvent)
        menuState.openMainTool(StickerOptionToolPanel.TOOL_ID)
        // The layers were laid before the panel opened: its quick options start from them.
        optionsPanel?.onLayerOrderChange()
    }

    private fun onEvent(event: String) {
        if (event == UiStateMenu.TOOL_CHANGED) {
            val open = menuState.openPanels
            // filter makes a copy, so removing from attached inside the loop works; the panels
            // leave without reverting their history.
            for (panel in attached.filter { it !in open }) {
                attached.remove(panel)
                panel.detach(false)
            }
            // The panel joins attached before attach runs, so the HISTORY_CHANGED that attach
            // dispatches through startLevel already reaches it here.
            menuState.currentTool?.takeIf { it !in attached }?.let {
                attached.add(it)
                it.attach(panels)
            }
        }
        // A TOOL_CHANGED that has just opened the option panel also falls through to here, and
        // updates its quick options at once.
        val options = optionsPanel ?: return
        when (event) {
            UiStateMenu.TOOL_CHANGED -> options.changeQuickOptionVisibility(menuState)
            HistoryState.HISTORY_CHANGED -> options.onHistoryChanged(stateHandler.getStateModel(HistoryState::class.java))
            LayerListSettings.LAYERS_CHANGED -> options.onLayerOrderChange()
            ImageStickerLayerSettings.COLOR_CHANGED -> options.updateColor()
            ImageStickerLayerSettings.CONFIG_CHANGED -> options.onConfigChange()
        }
    }
}
