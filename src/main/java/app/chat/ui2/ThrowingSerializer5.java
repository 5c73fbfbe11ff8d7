/*
 * Defines a singleton W3.d_2 that registers a shallow, two-level ModelDescriptor description at
 * class load. Its a method always throws.
 */
package app.chat.ui2;

import app.ui.lazy.StringFormatter;

public final class ThrowingSerializer5 implements W3.d_2 {
    public static final ThrowingSerializer5 INSTANCE;

    static {
        ThrowingSerializer5 throwingSerializer5;
        throwingSerializer5 = new ThrowingSerializer5();
        INSTANCE = throwingSerializer5;
        // There are only two describe levels here, joined by one withOrder with the value 2.
        StringFormatter.register(StringFormatter.describe(
                ModelDescriptor.class,
                StringFormatter.withOrder(
                        StringFormatter.describe(
                                ModelDescriptor.class,
                                new DescriptorFactory(1)),
                        2)));
    }

    /**
     * This throws the result of B.e_2.i(obj), and obj2 is ignored.
     */
    public final void a(Object obj, Object obj2) {
        throw B.e_2.i(obj);
    }
}
