/*
 * LoadResult case that carries one ErrorCode. Equality and hash use only that code, and toString
 * prints it as Err(error=...).
 */
package app.media3;

public final class ErrorResult extends LoadResult {
    public final ErrorCode error;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ErrorResult) && this.error == ((ErrorResult) obj).error;
    }

    public int hashCode() {
        return this.error.hashCode();
    }

    public String toString() {
        return "Err(error=" + this.error + ")";
    }

    public ErrorResult(ErrorCode errorCode) {
        this.error = errorCode;
    }
}
