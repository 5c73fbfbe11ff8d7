package app.chat2

import app.chat.telegram.PhotoLoad

/** The photo bubble's load state, as the decode jobs name it. */
typealias ThumbState = PhotoLoad

/** The photo could not be fetched or decoded. */
typealias NoBitmap = PhotoLoad.Failed
