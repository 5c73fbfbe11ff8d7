/*
 * MediaResult case that carries one ErrorCode. Equality and hash use only that code, so two Error
 * values with the same code are equal.
 */
package app.media3;

public final class Error extends MediaResult {
    public final ErrorCode error;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Error) && this.error == ((Error) obj).error;
    }

    public int hashCode() {
        return this.error.hashCode();
    }

    public String toString() {
        return "Err(error=" + this.error + ")";
    }

    public Error(ErrorCode errorCode) {
        this.error = errorCode;
    }
}
