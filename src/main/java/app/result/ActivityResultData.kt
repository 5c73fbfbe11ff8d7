/*
 * Holds a result code and an optional result Intent as a Parcelable. writeToParcel writes the
 * code, then a 0/1 presence flag, then the Intent only when it is present, so a reader must
 * consume them in that order. toString names RESULT_OK and RESULT_CANCELED and shows any other
 * code as a number.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import e3.V_2

class ActivityResultData (public val data: Intent?, public val resultCode: Int) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String = buildString {
        append("ActivityResult{")
        append("resultCode=")
        append(
            when (resultCode) {
                Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                Activity.RESULT_OK -> "RESULT_OK"
                else -> resultCode.toString()
            }
        )
        append(", data=")
        append(data)
        append('}')
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ActivityResultData> = V_2(14)
    }
}
