/*
 * An animator listener that puts its views on a hardware layer when an animation starts and back
 * to no layer when it ends, which also follows a cancel.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Gives the views a hardware layer while the animation runs.
 */
class SetHardwareAnimatedViews(private vararg val views: View) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        for (view in views) view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onAnimationEnd(animation: Animator) {
        for (view in views) view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
