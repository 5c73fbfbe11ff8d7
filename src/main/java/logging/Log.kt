package logging

/** The app's debug log: lines go to the Android log under one tag. */
object Log {
    private const val TAG = "dw"

    fun info(message: String) {
        android.util.Log.i(TAG, message)
    }
}
