/*
 * Tracks the RoomList modifier local. Each time modifier locals update, it reads the current value
 * and compares it with lastValue, and only when they differ does it store the new value and call
 * onChange. Two instances are equal only when they hold the same onChange function instance.
 */
package ui.layout

import ui.modifier.ModifierLocalConsumer
import ui.modifier.ModifierLocalReadScope

/**
 * Invokes [onChange] whenever the observed modifier local reports a different value.
 */
class ObservedValueCallback(
    val onChange: (IntrinsicSizeProvider?) -> Unit
) : ModifierLocalConsumer {

    /**
     * Starts as null, so a first read that returns null does not call onChange.
     */
    var lastValue: IntrinsicSizeProvider? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ObservedValueCallback &&
                other.onChange === onChange
    }

    override fun hashCode(): Int {
        return onChange.hashCode()
    }

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        with(scope) {
            val newValue = RoomList.current
            if (newValue != lastValue) {
                lastValue = newValue
                onChange.invoke(newValue)
            }
        }
    }
}
