// Stand-in for the minified androidx.compose.ui.graphics.vector.VectorKt: a = DefaultFillType,
// PathFillType.NonZero, whose raw value is 0.
package U0;

public final class A_2 {
    public static final int a = 0;

    private A_2() {}
}
