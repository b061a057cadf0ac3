/*
 * Keeps a stack of open tool ids: openMainTool starts a new stack, openSubTool pushes onto it, and
 * each dispatches TOOL_CHANGED once. Panels are built by reflection through a public constructor
 * that takes the StateHandler, and are cached per class, so reopening a tool reuses the same panel
 * object.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * The open tools, the last one current, and their panels, made once each.
 */
class UiStateMenu(private val stateHandler: StateHandler) {
    class PanelData(val id: String, val panelClass: Class<out AbstractToolPanel>?)

    private val panelClasses = HashMap<String, Class<out AbstractToolPanel>>()
    private val panels = HashMap<Class<*>, AbstractToolPanel>()
    private val openTools = ArrayList<PanelData>()

    /**
     * Throws on an empty stack, so a tool must have been opened first.
     */
    val currentPanelData: PanelData
        get() = openTools.last()

    val currentTool: AbstractToolPanel?
        get() = panelOf(currentPanelData)

    val openPanels: List<AbstractToolPanel>
        get() = openTools.mapNotNull(::panelOf)

    fun registerTool(id: String, panelClass: Class<out AbstractToolPanel>) {
        panelClasses[id] = panelClass
    }

    fun openMainTool(id: String) {
        openTools.clear()
        openSubTool(id)
    }

    fun openSubTool(id: String) {
        // An id that was never registered gets a null class, and so yields no panel.
        openTools.add(PanelData(id, panelClasses[id]))
        stateHandler.dispatch(TOOL_CHANGED)
    }

    private fun panelOf(data: PanelData) = data.panelClass?.let { type ->
        panels.getOrPut(type) { type.getConstructor(StateHandler::class.java).newInstance(stateHandler) }
    }

    companion object {
        const val TOOL_CHANGED = "UiStateMenu.TOOL_CHANGED"
    }
}
