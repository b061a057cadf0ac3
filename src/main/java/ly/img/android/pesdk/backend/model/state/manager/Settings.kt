package ly.img.android.pesdk.backend.model.state.manager

import java.lang.reflect.Modifier

abstract class Settings<T : Settings<T>>(@JvmField protected val stateHandler: StateHandler) : Cloneable {

    /** The values as they are now, for the history. */
    open fun save(): Any = clone()

    /** Puts back values that [save] returned. */
    open fun restore(saved: Any) {
        for (field in javaClass.declaredFields) {
            if (!Modifier.isStatic(field.modifiers)) {
                field.isAccessible = true
                field.set(this, field.get(saved))
            }
        }
    }
}
