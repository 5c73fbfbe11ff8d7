package app.account

import androidx.compose.runtime.mutableStateOf

/**
 * The group-call flow of the shell: each [startGroupCall] bumps [pickCount], which opens the
 * group picker; the picked group's chat id goes into [selectedGroup], which shows its call.
 */
class GroupPickerState {
    @JvmField
    val pickCount = mutableStateOf(0)

    @JvmField
    val selectedGroup = mutableStateOf<Long?>(null)

    fun startGroupCall() {
        pickCount.value++
    }
}
