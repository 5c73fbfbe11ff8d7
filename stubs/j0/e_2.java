// Stand-in for the minified androidx.compose.foundation.shape.RoundedCornerShapeKt:
// a = CircleShape, a(percent) and a(dp) = RoundedCornerShape.
package j0;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public final class e_2 {
    public static final RoundedCornerShape a = RoundedCornerShapeKt.getCircleShape();

    public static RoundedCornerShape a(int percent) {
        return RoundedCornerShapeKt.RoundedCornerShape(percent);
    }

    public static RoundedCornerShape a(float dp) {
        return bridge.ModifierShims.roundedCornerShape(dp);
    }

    private e_2() {}
}
