package app.account

import app.telegram.AuthState
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.stateIn
import org.drinkless.tdlib.TdApi

// What the settings screen reads of the TDLib repository: the signed-in user, as the header and
// the details screen show them.

private val profiles = WeakHashMap<TelegramRepository, StateFlow<ReadyInfo>>()

/** The signed-in Telegram user; blank until TDLib is first ready, then the last one ready. */
val TelegramRepository.profile: StateFlow<ReadyInfo>
    get() = synchronized(profiles) {
        profiles.getOrPut(this) {
            authStateFlow.filterIsInstance<ReadyInfo>()
                .stateIn(scope, SharingStarted.Eagerly, authStateFlow.value as? ReadyInfo ?: ReadyInfo("", null, 0L))
        }
    }

/** The signed-in user's TDLib record (name, usernames, phone), or null before TDLib is ready. */
val TelegramRepository.details: StateFlow<TdApi.User?> get() = currentUser

/** The signed-in user's id, 0 before TDLib is ready. */
fun TelegramRepository.currentId(): Long = currentUser.value?.id ?: 0L

/** The TDLib session's state: the details screen closes once it is no longer signed in. */
val TelegramRepository.session: StateFlow<AuthState> get() = authStateFlow
