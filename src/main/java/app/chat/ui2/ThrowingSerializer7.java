/*
 * Defines a singleton W3.d_2 that registers one flat ModelDescriptor description when the class
 * loads. Its a method always throws.
 */
package app.chat.ui2;

import app.ui.lazy.StringFormatter;

public final class ThrowingSerializer7 implements W3.d_2 {
    public static final ThrowingSerializer7 INSTANCE;

    static {
        ThrowingSerializer7 throwingSerializer7;
        throwingSerializer7 = new ThrowingSerializer7();
        INSTANCE = throwingSerializer7;
        // This is a single describe call with no withOrder wrapping.
        StringFormatter.register(StringFormatter.describe(ModelDescriptor.class, new DescriptorFactory(1)));
    }

    public final void a(Object obj, Object obj2) {
        throw B.e_2.i(obj);
    }
}
