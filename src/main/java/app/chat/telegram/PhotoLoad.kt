package app.chat.telegram

/**
 * Where a photo bubble's load stands: [Loading] until DecodeBitmapJob answers with the decoded
 * bitmap (app.chat2.ReadyBitmap) or [Failed].
 */
interface PhotoLoad {
    object Loading : PhotoLoad

    /** The photo could not be fetched or decoded. */
    object Failed : PhotoLoad
}
