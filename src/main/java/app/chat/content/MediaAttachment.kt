package app.chat.content

/** The media card a message body carries (voice, video, image or text card), as MediaCardParser reads it. */
typealias MediaAttachment = app.media2.MediaCardSpec
