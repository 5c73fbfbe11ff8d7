/*
 * Three distinct StateMarker instances with no fields, told apart only by reference.
 */
package app.telegram;

public final class StateSingletons implements StateMarker {
    public static final StateSingletons first = new StateSingletons();
    public static final StateSingletons second = new StateSingletons();
    public static final StateSingletons third = new StateSingletons();
}
