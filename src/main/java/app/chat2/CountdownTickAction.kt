package app.chat2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class CountdownTickAction(private val counter: MutableIntState, private val running: MutableState<Boolean>) {
    suspend fun invoke() {
        counter.intValue = 0
        // Counts seconds for as long as the running flag stays set.
        while (running.value) {
            // The flag is read only between ticks, so clearing it mid-delay still adds one count.
            delay(1000L)
            counter.intValue = counter.intValue + 1
        }
    }
}
