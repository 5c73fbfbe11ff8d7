// Stand-in for the minified androidx.compose.material3.OutlinedTextFieldKt: a = OutlinedTextField
// for a String value with six of its style parameters removed. The callers set only value,
// onValueChange, modifier, label and singleLine (the rest default), so the removed ones pass
// as null and the masks keep the real positions (the third $changed, for parameters 20..22, is 0).
package s0;

import androidx.compose.material3.OutlinedTextFieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class L0_2 {
    public static void a(String value, Function1 onValueChange, Modifier modifier, boolean enabled, Object textStyle,
            Function2 label, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, boolean singleLine,
            int maxLines, int minLines, Object p15, Object p16, Composer composer, int changed, int changed1,
            int defaults) {
        OutlinedTextFieldKt.OutlinedTextField(value, onValueChange, modifier, enabled, false, null, label, null, null,
                null, null, null, null, false, null, null, null, singleLine, maxLines, minLines, null, null, null,
                composer, changed, changed1, 0, defaults);
    }

    private L0_2() {}
}
