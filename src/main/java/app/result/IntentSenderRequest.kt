package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import e3.V_2

public class IntentSenderRequest(
    /**
     * The intent sender to launch.
     */
    public val intentSender: IntentSender,
    /**
     * The fill-in Intent to use when creating the final Intent from IntentSender.
     */
    public val fillInIntent: Intent?,
    /**
     * The operation of the mask of values in the fill-in Intent to override.
     */
    public val flagsMask: Int,
    /**
     * The operation of the bits of values in the fill-in Intent to override.
     */
    public val flagsValues: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order is sender, fill-in intent, mask, values. CREATOR has to read them back in
     * exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        // The fill-in intent may be null; writeParcelable records a null as null.
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    public companion object {
        /**
         * A creator for the [IntentSenderRequest].
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<IntentSenderRequest> = V_2(15)
    }
}
