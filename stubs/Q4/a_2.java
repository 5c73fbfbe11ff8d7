// Stand-in for Q4.a_2, the minified CoroutineSingletons: COROUTINE_SUSPENDED is the real marker.
package Q4;

public final class a_2 {
    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private a_2() {
    }
}
