package app.chat2

/** A message photo's thumbnail as [DecodeBitmapJob] leaves it: decoded ([ReadyBitmap]) or not ([NoBitmap]). */
interface ThumbState

/** The photo could not be fetched or decoded. */
object NoBitmap : ThumbState
