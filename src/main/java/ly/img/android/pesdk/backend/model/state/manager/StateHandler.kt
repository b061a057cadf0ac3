package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass

/**
 * One per editor: holds a single instance of each model and hands the models' events on to the host's listeners.
 */
class StateHandler {
    private val models = HashMap<Class<*>, Any>()
    private val listeners = ArrayList<(String) -> Unit>()

    fun <T : Any> getSettingsModel(type: KClass<T>): T = getStateModel(type.java)

    fun <T : Any> getSettingsModel(type: Class<T>): T = getStateModel(type)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getStateModel(type: Class<T>): T = models.getOrPut(type) {
        // Models that send events take this handler; the others take nothing.
        type.constructors[0].run { if (parameterCount == 0) newInstance() else newInstance(this@StateHandler) }
    } as T

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun dispatch(event: String) {
        for (listener in listeners) listener(event)
    }
}
