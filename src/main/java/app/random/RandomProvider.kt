/*
 * Supplies a Random by casting whatever its ValueSupplier holder returns.
 */
package app.random

import values.ValueSupplier
import java.util.Random

class RandomProvider : ActionHolder() {

    @JvmField
    val randomHolder = ValueSupplier(13)

    override fun getRandom(): Random {
        // Throws ClassCastException if the supplier yields anything but a Random.
        return randomHolder.get() as Random
    }
}
