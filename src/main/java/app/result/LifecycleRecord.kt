package app.result

import androidx.lifecycle.x_2
import java.util.ArrayList

/**
 * Holds a lifecycle together with a list of entries kept for it.
 */
class LifecycleRecord(
    val lifecycle: x_2
) {
    /**
     * Starts empty; nothing in this class adds to it.
     */
    val pending: ArrayList<Any?> = ArrayList()
}
