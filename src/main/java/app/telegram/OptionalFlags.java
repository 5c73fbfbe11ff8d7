/*
 * Mutable holder kept across suspension by CheckTokenContinuation; boxed fields start null.
 */
package app.telegram;

public final class OptionalFlags {
    public Long value;
    public boolean flag;
    public Boolean optionalFlag;
}
