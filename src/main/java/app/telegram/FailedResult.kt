/*
 * Carries a failure reason as an ItemActionHandler; two instances are equal exactly when their
 * reasons match, and toString prints "Failed(reason=…)".
 */
package app.telegram

class FailedResult(val reason: String) : ItemActionHandler {

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FailedResult) return false
        if (reason != other.reason) return false
        return true
    }

    public override fun hashCode(): Int {
        return reason.hashCode()
    }

    public override fun toString(): String {
        return "Failed(reason=${reason})"
    }

}
