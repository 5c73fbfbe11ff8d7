package app.media3;

/**
 * ExportResult case that carries one ErrorCode. Equality and hash use only that code, and toString
 * prints it as Rejected(error=...).
 */
public final class Rejected extends ExportResult {
    public final ErrorCode error;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Rejected) && this.error == ((Rejected) obj).error;
    }

    public int hashCode() {
        return this.error.hashCode();
    }

    public String toString() {
        return "Rejected(error=" + this.error + ")";
    }

    public Rejected(ErrorCode errorCode) {
        this.error = errorCode;
    }
}
