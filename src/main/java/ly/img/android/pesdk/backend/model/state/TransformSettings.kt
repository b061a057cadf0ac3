/*
 * Holds the image's rotation in degrees, starting at zero, as one shared settings model per state
 * handler.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

class TransformSettings(stateHandler: StateHandler) : Settings<TransformSettings>(stateHandler) {
    /** The image's rotation in degrees. */
    var rotation = 0f
}
