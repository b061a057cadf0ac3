/*
 * A sticker layer model in which only the asset setter and the two colour setters dispatch events,
 * CONFIG_CHANGED and COLOR_CHANGED. The adjustment, opacity, edit-mode, flip and rotation setters
 * change their field without any event. Its history snapshot is a clone, which restore copies back
 * field by field.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * One image sticker: its asset, colours, adjustments, flips and rotation.
 */
public class ImageStickerLayerSettings extends Settings<ImageStickerLayerSettings> {
    public static final String CONFIG_CHANGED = "ImageStickerLayerSettings.CONFIG_CHANGED";
    public static final String COLOR_CHANGED = "ImageStickerLayerSettings.COLOR_CHANGED";

    private ImageStickerAsset stickerConfig;
    private int inkColor = Color.WHITE;
    private int tintColor = Color.WHITE;
    /**
     * Only opacity starts at 1; contrast, brightness, saturation and rotation start at 0.
     */
    private float contrast, brightness, saturation, opacity = 1f, rotation;
    private boolean inEditMode, flipHorizontal, flipVertical;

    public ImageStickerLayerSettings(StateHandler stateHandler, ImageStickerAsset stickerConfig) {
        super(stateHandler);
        this.stickerConfig = stickerConfig;
    }

    public ImageStickerAsset getStickerConfig() {
        return stickerConfig;
    }

    public void setStickerConfig(ImageStickerAsset stickerConfig) {
        this.stickerConfig = stickerConfig;
        stateHandler.dispatch(CONFIG_CHANGED);
    }

    public int getInkColor() {
        return inkColor;
    }

    /**
     * Writes inkColor, while setStickerSolidColor below writes tintColor instead; both dispatch
     * the same COLOR_CHANGED.
     */
    public void setStickerColorizeColor(int color) {
        inkColor = color;
        stateHandler.dispatch(COLOR_CHANGED);
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setStickerSolidColor(int color) {
        tintColor = color;
        stateHandler.dispatch(COLOR_CHANGED);
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    /**
     * Each call inverts the flag, so two calls cancel each other, and no event follows.
     */
    public void flipHorizontal() {
        flipHorizontal = !flipHorizontal;
    }

    public void flipVertical() {
        flipVertical = !flipVertical;
    }

    /**
     * Stores the degrees as given, with no wrapping into a range.
     */
    public void setStickerRotation(float degrees) {
        rotation = degrees;
    }

    /**
     * Copies every instance field declared in this class back from the saved clone, the asset
     * included, but dispatches only COLOR_CHANGED, not CONFIG_CHANGED.
     */
    @Override
    public void restore(Object saved) {
        super.restore(saved);
        stateHandler.dispatch(COLOR_CHANGED);
    }
}
