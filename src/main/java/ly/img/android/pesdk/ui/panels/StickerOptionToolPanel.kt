/*
 * Edits the image-sticker layer that is currently selected. It reads the selected layer from
 * LayerListSettings on attach and on config changes, and filters a configurable option list down
 * to what the sticker's option mode allows. Item clicks are routed to actions that flip,
 * straighten, reorder, delete or recolor the layer, or that open other tools. One shared seek
 * slider edits contrast, brightness, saturation or opacity, one at a time, as chosen by
 * seekBarMode; moving it writes straight into the layer, and releasing the thumb saves a local
 * history step. onAttached must run first, since it initializes the lateinit views, lists and
 * adapters that the other UI methods use.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.annotation.Keep
import android.support.annotation.MainThread
import android.view.View

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset.OPTION_MODE
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.constants.StickerOptionsSeekBarMode
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.sticker.R
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

/**
 * This is the area in the sticker options tool panel where you can choose from the options.
 */
class StickerOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.OnItemClickListener<OptionItem>, SeekSlider.OnSeekBarChangeListener {
  /**
   * Shared layer list; its selected layer decides which sticker this panel edits, and it is the
   * only settings class returned for history.
   */
  private val layerListSettings: LayerListSettings = stateHandler.getSettingsModel(LayerListSettings::class.java)
  private val uiConfig: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)
  /**
   * The sticker layer being edited, or null when the selected layer is not an image sticker or the
   * panel has been detached; each edit method checks it before writing.
   */
  private var currentImageStickerSettings: ImageStickerLayerSettings? = null
  private lateinit var optionsListView: HorizontalListView
  private lateinit var quickOptionListView: HorizontalListView
  private lateinit var listAdapter: DataSourceListAdapter
  private lateinit var quickListAdapter: DataSourceListAdapter
  private lateinit var optionList: FilteredDataSourceList<OptionItem>
  private lateinit var quickOptionList: ArrayList<OptionItem>
  private lateinit var seekBar: SeekSlider

  /**
   * Which adjustment the slider currently edits; NONE means the slider is animated out of view.
   */
  private var seekBarMode = StickerOptionsSeekBarMode.NONE

  /**
   * Kept so that updateSeekBarView can cancel a running slider animation before it starts the next
   * one.
   */
  private var currentSeekBarAnimation: AnimatorSet? = null

  protected val menuState: UiStateMenu
    get() = stateHandler.getStateModel(UiStateMenu::class.java)

  val currentImageStickerConfig: ImageStickerAsset?
    get() {
      return currentImageStickerSettings?.stickerConfig
    }

  /**
   * Ink and tint fall back to white when no sticker is being edited, so the color swatches still
   * get a value.
   */
  val inkColor: Int
    get() {
      return currentImageStickerSettings?.inkColor ?: Color.WHITE
    }

  val tintColor: Int
    get() {
      return currentImageStickerSettings?.tintColor ?: Color.WHITE
    }

  override fun getLayoutResource(): Int {
    return LAYOUT
  }

  override fun getHistorySettings(): Array<Class<out Settings<*>>> {
    return arrayOf(LayerListSettings::class.java)
  }

  /*
  -----------------------------------------------------------------------------------------------------------------
  Seekbar Values
  -----------------------------------------------------------------------------------------------------------------
   */
  var contrast: Float
    get() {
      // With no sticker being edited, these getters return positive infinity instead of a level,
      // and the setters do nothing.
      return currentImageStickerSettings?.contrast ?: Float.POSITIVE_INFINITY
    }
    set(value) {
      currentImageStickerSettings?.contrast = value
    }

  var brightness: Float
    get() {
      return currentImageStickerSettings?.brightness ?: Float.POSITIVE_INFINITY
    }
    set(value) {
      currentImageStickerSettings?.brightness = value
    }

  var saturation: Float
    get() {
      return currentImageStickerSettings?.saturation ?: Float.POSITIVE_INFINITY
    }
    set(value) {
      currentImageStickerSettings?.saturation = value
    }

  var opacity: Float
    get() {
      return currentImageStickerSettings?.opacity ?: Float.POSITIVE_INFINITY
    }
    set(value) {
      currentImageStickerSettings?.opacity = value
    }

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)

    seekBar = panelView.findViewById(R.id.seekBar)
    optionsListView = panelView.findViewById(R.id.optionList)
    optionsListView.isAnimated = false
    quickOptionListView = panelView.findViewById(R.id.quickOptionList)

    seekBar.onSeekBarChangeListener = this
    // Outer limits of the slider; each mode's own min and max are animated inside this range by
    // updateSeekBarView.
    seekBar.setAbsoluteMinMaxValue(-1.0f, 1.0f)
    seekBar.alpha = 0f
    seekBar.value = 0f

    // Starts the slider and the quick row shifted down by the slider height, which is the hidden
    // position that updateSeekBarView animates from.
    seekBar.translationY = seekBar.height.toFloat()
    quickOptionListView.translationY = seekBar.height.toFloat()

    // The main list is a filtered view of uiConfig.optionList. Clicks from both adapters land in
    // onItemClick and are dispatched by item id alone.
    listAdapter = DataSourceListAdapter()
    optionList = createOptionList()
    listAdapter.setOnItemClickListener(this)
    listAdapter.setData(optionList)
    optionsListView.adapter = listAdapter

    quickListAdapter = DataSourceListAdapter()
    quickOptionList = createQuickOptionList()
    quickListAdapter.setData(quickOptionList)

    quickListAdapter.setOnItemClickListener(this)
    quickOptionListView.adapter = quickListAdapter

    // Picks up the selected sticker, applies its option filter and resets the slider mode to NONE.
    refresh()
  }

  @MainThread
  override fun onItemClick(entity: OptionItem) {
    // Color, flip, to-front and replace actions also force the slider mode back to NONE. The four
    // adjustment ids toggle the slider, so tapping the same adjustment twice hides it again. Ids
    // that are not listed are ignored.
    when (entity.id) {
      OPTION_ADD -> openStickerSelection()
      OPTION_COLOR_SOLID -> {
        openColorTintSelect()
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
      OPTION_COLOR_COLORIZED -> {
        openColorInkSelect()
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
      OPTION_FLIP_H -> {
        flipSticker(false)
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
      OPTION_FLIP_V -> {
        flipSticker(true)
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
      OPTION_STRAIGHTEN -> straightenSticker()
      OPTION_TO_FRONT -> {
        bringStickerToFront()
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
      OPTION_DELETE -> deleteSticker()
      OPTION_REDO -> redoLocalState()
      OPTION_UNDO -> undoLocalState()
      OPTION_CONTRAST -> setSeekBarMode(StickerOptionsSeekBarMode.CONTRAST)
      OPTION_SATURATION -> setSeekBarMode(StickerOptionsSeekBarMode.SATURATION)
      OPTION_BRIGHTNESS -> setSeekBarMode(StickerOptionsSeekBarMode.BRIGHTNESS)
      OPTION_OPACITY -> setSeekBarMode(StickerOptionsSeekBarMode.OPACITY)
      OPTION_REPLACE -> {
        replaceCurrentSticker()
        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
      }
    }
  }

  override fun onOnSeekBarValueChange(bar: SeekSlider, value: Float) {
    when (seekBarMode) {
      // The positive half of contrast is doubled: slider 0.5 stores contrast 1.0, while slider
      // -0.5 stores -0.5. updateSeekBarView halves positive values on the way back.
      StickerOptionsSeekBarMode.CONTRAST -> contrast = if (value > 0) value * 2 else value
      StickerOptionsSeekBarMode.BRIGHTNESS -> brightness = value
      StickerOptionsSeekBarMode.SATURATION -> saturation = value
      StickerOptionsSeekBarMode.OPACITY -> opacity = value
      else -> Unit
    }
  }

  /**
   * Saving only on thumb release records one history step per drag instead of one per value
   * change.
   */
  override fun onOnSeekBarThumbLeaved(bar: SeekSlider, value: Float) {
    saveLocalState()
  }

  override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    // Takes the sticker out of edit mode before the base class handles the detach.
    currentImageStickerSettings?.isInEditMode = false
    return super.onBeforeDetach(panelView, revertChanges)
  }

  /**
   * Fades in both lists and slides the options list up from its own height. The quick row ends
   * offset by the slider height, which matches the position it keeps while the slider is hidden.
   */
  override fun createShowAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
          ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
          ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),

          ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
          ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height / 2f, seekBar.height.toFloat())
      )
      addListener(SetHardwareAnimatedViews(optionsListView, quickOptionListView))
      duration = 300
    }
  }

  /**
   * Fades the whole panel out while sliding it down by the options list height.
   */
  override fun createExitAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
          ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
          ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
      )
      addListener(SetHardwareAnimatedViews(panelView))
      duration = 300
    }
  }

  /**
   * If the selected layer is not an image sticker, the previous filter stays in place and only the
   * slider mode is reset.
   */
  fun refresh() {
    currentImageStickerSettings = getCurrentImageStickerSettings()
    currentImageStickerConfig?.let { updateOptionListFilter(it) }
    setSeekBarMode(StickerOptionsSeekBarMode.NONE)
  }

  override fun onDetached() {
    currentImageStickerSettings = null
  }

  /**
   * The quick row uses the list held by UiConfigSticker, and the history and layer-order callbacks
   * toggle items in that list.
   */
  protected fun createQuickOptionList(): ArrayList<OptionItem> {
    return uiConfig.quickOptionList
  }

  @Deprecated("")
  protected fun createOptionList(config: ImageStickerAsset?): ArrayList<OptionItem>? {
    return null
  }

  /**
   * Only the source is set here; updateOptionListFilter supplies the filter once a sticker is
   * known.
   */
  protected fun createOptionList(): FilteredDataSourceList<OptionItem> {
    return FilteredDataSourceList<OptionItem>().apply { setSource(uiConfig.optionList) }
  }

  /**
   * Replace (14) and opacity (13) are always allowed. For example, ADJUSTMENT_OPTIONS adds 12, 10
   * and 11 for brightness, contrast and saturation, NO_OPTIONS adds nothing, and any unknown mode
   * throws a RuntimeException. The allowed list is rebuilt on every call.
   */
  protected fun updateOptionListFilter(config: ImageStickerAsset) {
    val allowed = ArrayList<Int>()

    allowed.add(OPTION_REPLACE)
    allowed.add(OPTION_OPACITY)

    when (config.optionMode) {
      OPTION_MODE.SOLID_STICKER -> allowed.add(OPTION_COLOR_SOLID)
      OPTION_MODE.ADJUSTMENT_OPTIONS -> {
        allowed.add(OPTION_BRIGHTNESS)
        allowed.add(OPTION_CONTRAST)
        allowed.add(OPTION_SATURATION)
      }
      OPTION_MODE.COLORIZED_STICKER -> allowed.add(OPTION_COLOR_COLORIZED)
      OPTION_MODE.NO_OPTIONS -> Unit
      else -> throw RuntimeException("Not supported option mode")
    }

    optionList.setSource(uiConfig.optionList)
    optionList.setFilter(object : FilteredDataSourceList.Filter<OptionItem> {
      override fun itemShouldBeInList(item: OptionItem): Boolean {
        return allowed.contains(item.id)
      }
    })

    // Only items that pass the filter are visited: the colorized swatch shows the ink color and
    // the solid swatch shows the tint color.
    for (item in optionList) {
      if (item is StickerColorOption) {
        if (item.id == OPTION_COLOR_COLORIZED) {
          item.setColor(inkColor)
        } else if (item.id == OPTION_COLOR_SOLID) {
          item.setColor(tintColor)
        }
      }
    }
  }

  @MainThread
  fun onHistoryChanged(historyState: HistoryState) {
    for (option in quickOptionList) {
      if (option is ToggleOption) {
        if (option.id == OPTION_REDO || option.id == OPTION_UNDO) {
          option.setEnabled((option.id == OPTION_REDO) && historyState.hasRedoState(1) || (option.id == OPTION_UNDO) && historyState.hasUndoState(1))
        }
        quickListAdapter.invalidateItem(option)
      }
    }
  }

  @MainThread
  fun onLayerOrderChange() {
    for (option in quickOptionList) {
      if (option is ToggleOption) {
        if (option.id == OPTION_TO_FRONT) {
          option.setEnabled(!layerListSettings.isLayerAtTop(layerListSettings.selected))
        }
        quickListAdapter.invalidateItem(option)
      }
    }
  }

  @MainThread
  fun changeQuickOptionVisibility(menuState: UiStateMenu) {
    // Uses an identity check, so the quick row shows only while this exact panel instance is the
    // current tool; INVISIBLE keeps its layout space.
    quickOptionListView.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
  }

  @MainThread
  fun updateSeekBarView() {
    // Reverses the contrast doubling: a stored contrast of 1.0 puts the thumb at 0.5. NONE parks
    // the value at 0.
    val value = when (seekBarMode) {
      StickerOptionsSeekBarMode.CONTRAST -> contrast.let { if (it > 0) it / 2 else it }
      StickerOptionsSeekBarMode.BRIGHTNESS -> brightness
      StickerOptionsSeekBarMode.SATURATION -> saturation
      StickerOptionsSeekBarMode.OPACITY -> opacity
      StickerOptionsSeekBarMode.NONE -> 0f
    }

    val isVisible = seekBarMode != StickerOptionsSeekBarMode.NONE

    // Cancelling first keeps two animators from driving the same properties; the new one starts
    // from whatever values the cancelled one reached.
    currentSeekBarAnimation?.cancel()

    currentSeekBarAnimation = AnimatorSet().apply {
      // min and max move to the new mode's range while value moves to the stored level. The quick
      // row's start value is the slider's current offset, and both end at the same offset.
      playTogether(
          ObjectAnimator.ofFloat(seekBar, "min", seekBar.min, seekBarMode.min),
          ObjectAnimator.ofFloat(seekBar, "max", seekBar.max, seekBarMode.max),
          ObjectAnimator.ofFloat(seekBar, "value", seekBar.value, value),
          ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, (if (isVisible) 1f else 0f)),
          ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.translationY, if (isVisible) 0f else seekBar.height.toFloat()),
          ObjectAnimator.ofFloat(quickOptionListView, "translationY", seekBar.translationY, if (isVisible) 0f else seekBar.height.toFloat())
      )

      // The slider is made visible at the start so a fade-in can be seen. At the end it becomes
      // INVISIBLE only if its alpha reached 0; a cancelled run leaves visibility to the animator
      // that replaced it.
      addListener(object : Animator.AnimatorListener {
        var isCanceled: Boolean = false

        override fun onAnimationStart(animation: Animator) {
          seekBar.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
          if (!isCanceled) seekBar.visibility = if (seekBar.alpha == 0f) View.INVISIBLE else View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {
          isCanceled = true
        }

        override fun onAnimationRepeat(animation: Animator) = Unit
      })

      duration = 300
    }

    currentSeekBarAnimation!!.start()
  }

  @MainThread
  fun onConfigChange() {
    refresh()
    updateSeekBarView()
  }

  @MainThread
  fun updateColor() {
    if (currentImageStickerSettings == null) {
      return
    }

    for (item in optionList) {
      if (item is StickerColorOption) {
        if (item.id == OPTION_COLOR_COLORIZED) {
          item.setColor(inkColor)
          item.dirtyFlag = true
          listAdapter.invalidateItem(item)
        } else if (item.id == OPTION_COLOR_SOLID) {
          item.setColor(tintColor)
          item.dirtyFlag = true
          listAdapter.invalidateItem(item)
        }
      }
    }
  }

  fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
    // Compares exact runtime classes, so the save happens only when the open panel is of this
    // panel's own class.
    if (menuState.currentPanelData.panelClass == this.javaClass) {
      saveLocalState()
    }
  }

  fun openColorTintSelect() {
    selectTintColor()
  }

  fun openColorInkSelect() {
    selectInkColor()
  }

  fun openStickerSelection() {
    // Opens sticker selection as a main tool; replaceCurrentSticker opens the same tool id as a
    // sub tool.
    menuState.openMainTool("imgly_tool_sticker_selection")
  }

  fun selectTintColor() {
    menuState.openSubTool(ColorOptionStickerTintToolPanel.TOOL_ID)
  }

  fun selectInkColor() {
    menuState.openSubTool(ColorOptionStickerInkToolPanel.TOOL_ID)
  }

  fun flipSticker(vertical: Boolean) {

    if (currentImageStickerSettings != null) {

      if (vertical) {
        currentImageStickerSettings!!.flipVertical()
      } else {
        currentImageStickerSettings!!.flipHorizontal()
      }
    }

    // The local state is saved whether or not a sticker is being edited.
    saveLocalState()
  }

  fun deleteSticker() {
    if (currentImageStickerSettings != null) {
      layerListSettings.removeLayer(currentImageStickerSettings)
      // Deletion saves with saveEndState, while the other edits use saveLocalState.
      saveEndState()
    }
  }

  fun bringStickerToFront() {
    if (currentImageStickerSettings != null) {
      layerListSettings.bringLayerToFront(currentImageStickerSettings)
      saveLocalState()
    }
  }

  fun straightenSticker() {
    if (currentImageStickerSettings != null) {
      val transformSettings = stateHandler.getSettingsModel(TransformSettings::class.java)
      // Sets the sticker rotation to the negative of the image rotation, so a TransformSettings
      // rotation of 90 gives a sticker rotation of -90 and the two cancel.
      currentImageStickerSettings!!.setStickerRotation(-transformSettings.rotation)
    }

    saveLocalState()
  }

  fun replaceCurrentSticker() {
    menuState.openSubTool("imgly_tool_sticker_selection")
  }

  @MainThread
  private fun setSeekBarMode(newSeekBarMode: StickerOptionsSeekBarMode) {
    // Choosing the active mode again switches to NONE and clears the list selection. Passing NONE
    // while already in NONE also clears the selection.
    if (seekBarMode === newSeekBarMode) {
      seekBarMode = StickerOptionsSeekBarMode.NONE
      listAdapter.setSelection(null)
    } else {
      seekBarMode = newSeekBarMode
    }

    updateSeekBarView()
  }

  private fun getCurrentImageStickerSettings(): ImageStickerLayerSettings? {
    val selectedLayer = layerListSettings.selected
    // Any other layer type, or no selection at all, yields null.
    return if (selectedLayer is ImageStickerLayerSettings) {
      selectedLayer
    } else {
      null
    }
  }

  /**
   * Option ids 0 to 14 are matched against OptionItem.id in onItemClick and in the filter; the
   * deprecated aliases share the values of their replacements.
   */
  companion object {
    /**
     * The tool id of the current tool.
     */
    const val TOOL_ID = "imgly_tool_sticker_options"


    /**
     * Use [StickerOptionToolPanel.openStickerSelection] instead.
     */
    const val OPTION_ADD = 0

    /**
     * Use [StickerOptionToolPanel.selectTintColor] instead.
     */
    const val OPTION_COLOR_SOLID = 1
    @Deprecated("Please use OPTION_COLOR_SOLID instead", ReplaceWith("OPTION_COLOR_SOLID"))
    const val OPTION_COLOR_TINT = OPTION_COLOR_SOLID

    /**
     * Use [StickerOptionToolPanel.selectInkColor] instead.
     */
    const val OPTION_COLOR_COLORIZED = 2
    @Deprecated("Please use OPTION_COLOR_COLORIZED instead", ReplaceWith("OPTION_COLOR_COLORIZED"))
    const val OPTION_COLOR_INK = OPTION_COLOR_COLORIZED

    /**
     * Use [StickerOptionToolPanel.flipSticker] with false.
     */
    const val OPTION_FLIP_H = 3

    /**
     * Use [StickerOptionToolPanel.flipSticker] with true.
     */
    const val OPTION_FLIP_V = 4

    /**
     * Use [StickerOptionToolPanel.straightenSticker].
     */
    const val OPTION_STRAIGHTEN = 5

    /**
     * Use [StickerOptionToolPanel.bringStickerToFront].
     */
    const val OPTION_TO_FRONT = 6
    const val OPTION_DELETE = 7

    /**
     * Use [AbstractToolPanel.redoLocalState]
     */
    const val OPTION_REDO = 8

    /**
     * Use [AbstractToolPanel.undoLocalState]
     */
    const val OPTION_UNDO = 9
    /**
     * The four adjustment ids have no direct action; they only switch the slider mode.
     */
    const val OPTION_CONTRAST = 10
    const val OPTION_SATURATION = 11
    const val OPTION_BRIGHTNESS = 12
    const val OPTION_OPACITY = 13

    /**
     * Use [StickerOptionToolPanel.replaceCurrentSticker].
     */
    const val OPTION_REPLACE = 14
    /**
     * The layout that getLayoutResource returns for this panel.
     */
    private val LAYOUT = R.layout.imgly_panel_tool_sticker_options
  }
}
