/*
 * Keeps an undo history per numbered level. startLevel resets a level and stores its first
 * snapshot, and saveState appends another. undo, redo and revertLevel move the level's position
 * and restore each settings object from the snapshot they reach. A snapshot pairs each settings
 * object with what its save returned, and every new step or move dispatches HISTORY_CHANGED.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * For each history level, the saved states of the panels' history settings and the position in them.
 */
class HistoryState(private val stateHandler: StateHandler) {
    private val steps = HashMap<Int, MutableList<List<Pair<Settings<*>, Any>>>>()
    private val positions = HashMap<Int, Int>()

    /**
     * A level never started counts as position 0 with no steps, so both checks return false for
     * it.
     */
    fun hasUndoState(level: Int) = (positions[level] ?: 0) > 0

    fun hasRedoState(level: Int) = (positions[level] ?: 0) < (steps[level]?.size ?: 0) - 1

    fun startLevel(level: Int, settings: List<Settings<*>>) {
        steps[level] = ArrayList()
        positions[level] = -1
        saveState(level, settings)
    }

    /**
     * Drops the redo tail first: steps A, B, C at position 1 plus a new step give A, B, D at
     * position 2. The level must have been started, or getValue throws.
     */
    fun saveState(level: Int, settings: List<Settings<*>>) {
        val levelSteps = steps.getValue(level)
        val position = positions.getValue(level) + 1
        levelSteps.subList(position, levelSteps.size).clear()
        levelSteps.add(settings.map { it to it.save() })
        positions[level] = position
        stateHandler.dispatch(HISTORY_CHANGED)
    }

    fun undo(level: Int) = moveTo(level, positions.getValue(level) - 1)

    fun redo(level: Int) = moveTo(level, positions.getValue(level) + 1)

    fun revertLevel(level: Int) = moveTo(level, 0)

    /**
     * A target outside the list, such as undo at position 0, returns without moving or
     * dispatching.
     */
    private fun moveTo(level: Int, position: Int) {
        val step = steps.getValue(level).getOrNull(position) ?: return
        positions[level] = position
        for ((settings, saved) in step) settings.restore(saved)
        stateHandler.dispatch(HISTORY_CHANGED)
    }

    companion object {
        const val HISTORY_CHANGED = "HistoryState.HISTORY_CHANGED"
    }
}
