// Stand-in for H1.j_2, the minified kotlin.jvm.internal.Lambda that an R8 lambda group extends
// (app.crypto2.DefaultOptions): the real class, its int the arity.
package H1;

public abstract class j_2 extends kotlin.jvm.internal.Lambda {
    public j_2(int arity) {
        super(arity);
    }
}
