package app.account

import app.contacts.DwGraph
import app.ui.state.ListState
import chat.model.HoursRecord
import chat.seal.SealedChatRepository

internal class LoadProfileStep(
    private val repository: DwGraph,
    private val target: ListState<HoursRecord?>,
) {
    suspend operator fun invoke() {
        // Any failure, including the cast to SealedChatRepository, leaves target null instead of
        // throwing.
        target.value = runCatching {
            val sealed = repository.dwGraph.delegate as SealedChatRepository
            sealed.fetchProfile()
        }.getOrNull()
    }
}
