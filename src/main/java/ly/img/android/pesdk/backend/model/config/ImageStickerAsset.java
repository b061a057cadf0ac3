/*
 * An image sticker asset that carries only its option mode, fixed at construction; the mode
 * decides which sticker options are offered.
 */
package ly.img.android.pesdk.backend.model.config;

public class ImageStickerAsset {
    public enum OPTION_MODE {
        SOLID_STICKER, ADJUSTMENT_OPTIONS, COLORIZED_STICKER, NO_OPTIONS
    }

    private final OPTION_MODE optionMode;

    public ImageStickerAsset(OPTION_MODE optionMode) {
        this.optionMode = optionMode;
    }

    public OPTION_MODE getOptionMode() {
        return optionMode;
    }
}
