// Stand-in for the minified androidx.compose.foundation.layout.Arrangement: its values as
// static fields, lettered a..e in the object's declaration order.
package c0;

import androidx.compose.foundation.layout.Arrangement;

public final class j_2 {
    public static final Arrangement.Horizontal a = Arrangement.INSTANCE.getStart();
    public static final Arrangement.Horizontal b = Arrangement.INSTANCE.getEnd();
    public static final Arrangement.Vertical c = Arrangement.INSTANCE.getTop();
    public static final Arrangement.Vertical d = Arrangement.INSTANCE.getBottom();
    public static final Arrangement.HorizontalOrVertical e = Arrangement.INSTANCE.getCenter();

    private j_2() {}
}
