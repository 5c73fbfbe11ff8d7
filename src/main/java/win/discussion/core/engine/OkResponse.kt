package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** `{"ok":bool}` generic acknowledgement. */
@Serializable
data class OkResponse(val ok: Boolean = false)
