/*
 * Defines a singleton W3.d_2 whose class initializer also registers a nested ModelDescriptor
 * description with StringFormatter once. Its a method never returns normally.
 */
package app.chat.ui2;

import app.ui.lazy.StringFormatter;

public final class ThrowingSerializer6 implements W3.d_2 {
    public static final ThrowingSerializer6 INSTANCE;

    static {
        ThrowingSerializer6 throwingSerializer6;
        throwingSerializer6 = new ThrowingSerializer6();
        INSTANCE = throwingSerializer6;
        // Working outward, the order is describe around DescriptorFactory(1), withOrder 2,
        // describe, withOrder 3, then describe. INSTANCE is assigned first.
        StringFormatter.register(StringFormatter.describe(
                ModelDescriptor.class,
                StringFormatter.withOrder(
                        StringFormatter.describe(
                                ModelDescriptor.class,
                                StringFormatter.withOrder(
                                        StringFormatter.describe(
                                                ModelDescriptor.class,
                                                new DescriptorFactory(1)),
                                        2)),
                        3)));
    }

    /**
     * This throws whatever B.e_2.i returns for obj, and the second argument is unused.
     */
    public final void a(Object obj, Object obj2) {
        throw B.e_2.i(obj);
    }
}
