package app.telegram;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.drinkless.tdlib.TdApi;

public final class VoiceMessageSupplier implements Function0 {
    // 0 builds a voice note message, 1 pushes the value into the state holder
    public final int kind;
    /**
     * The value is passed as the note's second argument when kind is 0, and handed to the state
     * holder otherwise.
     */
    public final int value;
    /**
     * A String path when kind is 0, a androidx.compose.runtime.MutableState otherwise; each constructor sets the matching pair,
     * so the casts hold.
     */
    public final Object context;

    public VoiceMessageSupplier(int value, androidx.compose.runtime.MutableState state) {
        this.kind = 1;
        this.value = value;
        this.context = state;
    }

    public VoiceMessageSupplier(String path, int value) {
        this.kind = 0;
        this.context = path;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                TdApi.FormattedText formattedText = new TdApi.FormattedText("", new TdApi.TextEntity[0]);
                // Caption and byte array are both empty.
                return new TdApi.InputMessageVoiceNote(new TdApi.InputVoiceNote(new TdApi.InputFileLocal((String) this.context), this.value, new byte[0]), formattedText, null);
            // Any kind other than 0 takes this branch.
            default:
                ((androidx.compose.runtime.MutableState) this.context).setValue(this.value);
                return Unit.INSTANCE;
        }
    }
}
