/*
 * Fixed option lists for the sticker tools: the option row, the quick option row, and a
 * nine-colour palette wrapped as ColorItems in an ArrayList. The ids come from
 * StickerOptionToolPanel's companion object, which with brings into scope.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption

/**
 * The options of the sticker tools and their colour palette.
 */
class UiConfigSticker {
    /**
     * Two entries are named Color, one with the solid id and one with the colorized id; which one
     * shows depends on the asset's mode.
     */
    val optionList = with(StickerOptionToolPanel) {
        arrayListOf(
            OptionItem(OPTION_REPLACE, "Replace"),
            StickerColorOption(OPTION_COLOR_SOLID, "Color"),
            StickerColorOption(OPTION_COLOR_COLORIZED, "Color"),
            OptionItem(OPTION_BRIGHTNESS, "Brightness"),
            OptionItem(OPTION_CONTRAST, "Contrast"),
            OptionItem(OPTION_SATURATION, "Saturation"),
            OptionItem(OPTION_OPACITY, "Opacity")
        )
    }

    /**
     * The last three are ToggleOptions, so they can be shown disabled and then ignore clicks.
     */
    val quickOptionList = with(StickerOptionToolPanel) {
        arrayListOf(
            OptionItem(OPTION_ADD, "Add"),
            OptionItem(OPTION_DELETE, "Delete"),
            OptionItem(OPTION_FLIP_H, "Flip H"),
            OptionItem(OPTION_FLIP_V, "Flip V"),
            OptionItem(OPTION_STRAIGHTEN, "Straighten"),
            ToggleOption(OPTION_TO_FRONT, "To front"),
            ToggleOption(OPTION_UNDO, "Undo"),
            ToggleOption(OPTION_REDO, "Redo")
        )
    }

    val stickerColorList = arrayListOf(Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA)
        .mapTo(ArrayList(), ::ColorItem)
}
