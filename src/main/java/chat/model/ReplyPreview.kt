package chat.model

/** The quoted message a reply shows above its text: who wrote it and what it said. */
data class ReplyPreview(val senderName: String, val text: String)
