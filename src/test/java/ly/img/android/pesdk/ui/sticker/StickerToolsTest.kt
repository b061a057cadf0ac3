/*
 * Robolectric tests that build the example activity fresh for each test and drive it through
 * clicks on item views and synthetic touches. They check the sticker model, the history, and what
 * the lists show. Helpers find item views by their text or background colour inside a list's row.
 * They also run the main looper for a second, so that posted and delayed work such as panel
 * removal finishes, and read private sticker fields by reflection.
 */
package ly.img.android.pesdk.ui.sticker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset.OPTION_MODE
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each job from the start: the example activity, clicked and touched as a user would. */
@RunWith(RobolectricTestRunner::class)
class StickerToolsTest {
    /**
     * JUnit makes a new test object for each test, so every test starts from its own activity,
     * state handler and sticker.
     */
    private val activity = Robolectric.buildActivity(StickerExampleActivity::class.java).setup().get()
    private val stateHandler = activity.stateHandler
    private val layers = stateHandler.getSettingsModel(LayerListSettings::class)
    private val history = stateHandler.getStateModel(HistoryState::class.java)
    private val menu = stateHandler.getStateModel(UiStateMenu::class.java)
    /**
     * The activity selects its one sticker during onCreate, so the cast holds at the start of each
     * test.
     */
    private val sticker = layers.selected as ImageStickerLayerSettings

    /**
     * One second is longer than the default fade, so the views of detached panels are gone after
     * it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun items(list: Int): List<TextView> {
        // A list is a HorizontalListView whose first child is the row holding one TextView per
        // item.
        val row = activity.findViewById<ViewGroup>(list).getChildAt(0) as ViewGroup
        return (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    private fun words(list: Int) = items(list).map { it.text.toString() }

    private fun item(list: Int, word: String) = items(list).first { it.text == word }

    /**
     * Clicks go through the view, so disabled items ignore them just as they would for a user.
     */
    private fun click(word: String, list: Int = R.id.optionList) {
        item(list, word).performClick()
        idle()
    }

    private fun enabled(word: String) = item(R.id.quickOptionList, word).isEnabled

    private fun touch(view: View, action: Int, x: Float) {
        // Events carry time 0 and sit at mid-height; only the action and x matter to the views
        // touched.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0))
    }

    private fun slide(slider: Float) {
        val bar = activity.findViewById<View>(R.id.seekBar)
        // Maps a value in -1..1 onto the bar's width: 0.5 gives three quarters of it.
        val x = (slider + 1) / 2 * bar.width
        touch(bar, MotionEvent.ACTION_MOVE, x)
        touch(bar, MotionEvent.ACTION_UP, x)
    }

    /**
     * Reads a private field by name, since the sticker has no getters for its flips or rotation.
     */
    private fun flag(name: String) = ImageStickerLayerSettings::class.java.getDeclaredField(name).run {
        isAccessible = true
        get(sticker)
    }

    /**
     * The swatch is the left compound drawable that StickerColorOption sets.
     */
    private fun swatch(word: String) = (item(R.id.optionList, word).compoundDrawables[0] as GradientDrawable).color!!.defaultColor

    /**
     * Colour items paint their colour as the background, so a ColorDrawable identifies them.
     */
    private fun colorPanelItem(color: Int) = items(R.id.colorList).first { (it.background as ColorDrawable).color == color }

    private fun colorPanelPick(color: Int) {
        colorPanelItem(color).performClick()
        idle()
    }

    @Test
    fun startShowsTheOptionsOfTheStickerAndTheQuickOptions() {
        assertEquals(listOf("Replace", "Color", "Opacity"), words(R.id.optionList))
        // The solid asset's Color option shows the tint colour, which is white at the start.
        assertEquals(sticker.tintColor, swatch("Color"))
        assertEquals(listOf("Add", "Delete", "Flip H", "Flip V", "Straighten", "To front", "Undo", "Redo"), words(R.id.quickOptionList))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.quickOptionList).visibility)
    }

    @Test
    fun anotherAssetFiltersTheOptionsByItsMode() {
        val expected = mapOf(
            OPTION_MODE.ADJUSTMENT_OPTIONS to listOf("Replace", "Brightness", "Contrast", "Saturation", "Opacity"),
            OPTION_MODE.NO_OPTIONS to listOf("Replace", "Opacity"),
            OPTION_MODE.COLORIZED_STICKER to listOf("Replace", "Color", "Opacity")
        )
        // No idle comes between setting the asset and reading the row, so the row updates while
        // CONFIG_CHANGED is dispatched.
        for ((mode, options) in expected) {
            sticker.setStickerConfig(ImageStickerAsset(mode))
            assertEquals(options, words(R.id.optionList))
        }
        // In colorized mode the Color swatch follows inkColor.
        sticker.setStickerColorizeColor(Color.RED)
        assertEquals(Color.RED, swatch("Color"))
    }

    @Test
    fun sliderShowsSetsAndSavesTheValueAndHidesOnASecondClick() {
        val bar = activity.findViewById<View>(R.id.seekBar)
        click("Opacity")
        assertEquals(View.VISIBLE, bar.visibility)
        // The slider opens on opacity's start value of 1.
        assertEquals(1f, (bar as SeekSlider).value, 0.001f)
        // Moves and then releases at three quarters of the width; opacity is expected to be 0.5,
        // and the release to leave an undo step.
        slide(0.5f)
        assertEquals(0.5f, sticker.opacity, 0.01f)
        assertTrue(history.hasUndoState(1))
        click("Opacity")
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    fun contrastDoublesPositiveSliderValuesAndShowsThemHalved() {
        sticker.setStickerConfig(ImageStickerAsset(OPTION_MODE.ADJUSTMENT_OPTIONS))
        click("Contrast")
        slide(0.5f)
        assertEquals(1f, sticker.contrast, 0.01f)
        slide(-0.5f)
        assertEquals(-0.5f, sticker.contrast, 0.01f)
        // Setting contrast directly sends no event, so closing and reopening the slider is what
        // reads it again; 1 is expected to show as 0.5.
        sticker.contrast = 1f
        click("Contrast")
        click("Contrast")
        assertEquals(0.5f, activity.findViewById<SeekSlider>(R.id.seekBar).value, 0.01f)
    }

    @Test
    fun flipsToggleAndUndoRedoStepThroughThem() {
        // A fresh level-1 history holds only its first snapshot, so Undo starts disabled.
        assertFalse(enabled("Undo"))
        click("Flip H", R.id.quickOptionList)
        click("Flip V", R.id.quickOptionList)
        assertEquals(true, flag("flipHorizontal"))
        assertEquals(true, flag("flipVertical"))
        assertTrue(enabled("Undo"))
        assertFalse(enabled("Redo"))
        // Undo goes back one step, to the snapshot after Flip H, so only the vertical flip is
        // reverted.
        click("Undo", R.id.quickOptionList)
        assertEquals(false, flag("flipVertical"))
        assertTrue(enabled("Redo"))
        click("Redo", R.id.quickOptionList)
        assertEquals(true, flag("flipVertical"))
        // Back at the newest step, Redo is disabled again.
        assertFalse(enabled("Redo"))
    }

    @Test
    fun straightenCancelsTheImageRotation() {
        stateHandler.getSettingsModel(TransformSettings::class).rotation = 90f
        click("Straighten", R.id.quickOptionList)
        // The sticker's rotation is expected to be the negative of the image rotation.
        assertEquals(-90f, flag("rotation"))
    }

    @Test
    fun toFrontIsEnabledOnlyBelowAnotherLayer() {
        // The single layer is already on top.
        assertFalse(enabled("To front"))
        // The new layer goes on top, and LAYERS_CHANGED updates the toggle at once.
        layers.addLayer(ImageStickerLayerSettings(stateHandler, sticker.stickerConfig))
        assertTrue(enabled("To front"))
        click("To front", R.id.quickOptionList)
        assertTrue(layers.isLayerAtTop(sticker))
        assertFalse(enabled("To front"))
    }

    @Test
    fun undoBringsADeletedStickerBackWithItsValues() {
        click("Flip H", R.id.quickOptionList)
        click("Delete", R.id.quickOptionList)
        assertNull(layers.selected)
        assertFalse(layers.isLayerAtTop(sticker))
        // Undo restores the layer list snapshot, which re-adds the sticker, selects it again and
        // copies its saved flip back.
        click("Undo", R.id.quickOptionList)
        assertSame(sticker, layers.selected)
        assertTrue(layers.isLayerAtTop(sticker))
        assertEquals(true, flag("flipHorizontal"))
    }

    @Test
    fun addOpensTheSelectionAsMainToolAndTheStickerLeavesEditMode() {
        // Opening the selection as the main tool clears the tool stack, so the option panel is
        // detached and its view is gone after idle.
        click("Add", R.id.quickOptionList)
        assertEquals("imgly_tool_sticker_selection", menu.currentPanelData.id)
        assertNull(activity.findViewById(R.id.optionList))
        assertFalse(sticker.isInEditMode)
    }

    @Test
    fun replaceOpensTheSelectionOverTheOptions() {
        // As a sub tool, the selection leaves the option panel attached, so its quick options are
        // hidden instead of removed.
        click("Replace")
        assertEquals("imgly_tool_sticker_selection", menu.currentPanelData.id)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.quickOptionList).visibility)
        assertTrue(sticker.isInEditMode)
    }

    @Test
    fun tintPanelOpensOverTheOptionsMarksAndSetsTheColorAtLevelTwo() {
        click("Color")
        assertTrue(menu.currentTool is ColorOptionStickerTintToolPanel)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.quickOptionList).visibility)
        // The colour panel sets the check mark in a post, which has run by the time the click's
        // idle ends.
        assertEquals("✓", colorPanelItem(Color.WHITE).text)
        colorPanelPick(Color.RED)
        assertEquals(Color.RED, sticker.tintColor)
        assertEquals(Color.RED, swatch("Color"))
        // The colour panel records its step at level 2, leaving level 1 without one.
        assertTrue(history.hasUndoState(2))
        assertFalse(history.hasUndoState(1))
    }

    @Test
    fun inkPanelSetsTheInkColor() {
        sticker.setStickerConfig(ImageStickerAsset(OPTION_MODE.COLORIZED_STICKER))
        click("Color")
        assertTrue(menu.currentTool is ColorOptionStickerInkToolPanel)
        colorPanelPick(Color.BLUE)
        assertEquals(Color.BLUE, sticker.inkColor)
        // Only inkColor changes; tintColor keeps its white start.
        assertEquals(Color.WHITE, sticker.tintColor)
    }

    @Test
    fun withNoStickerSelectedAPickChangesNothing() {
        // setSelected dispatches nothing, so the open panels are not told that the selection is
        // gone.
        layers.setSelected(null)
        click("Color")
        colorPanelPick(Color.RED)
        assertEquals(Color.WHITE, sticker.tintColor)
    }

    @Test
    fun aTouchLetGoOnTheImageSavesAStep() {
        // The content view's first child is the activity's FrameLayout, whose first child is the
        // image view.
        val image = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)
        // ACTION_DOWN saves nothing; only the release does.
        touch(image, MotionEvent.ACTION_DOWN, 10f)
        assertFalse(enabled("Undo"))
        touch(image, MotionEvent.ACTION_UP, 10f)
        assertTrue(enabled("Undo"))
    }
}
