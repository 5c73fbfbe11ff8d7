package app.telegram;

/** A TDLib error with its numeric code. */
public final class TdLibException extends RuntimeException {
    public final int code;

    /** Creates a TDLib error exception. */
    public TdLibException(int code, String message) {
        // Code 400 with message "Bad Request" gives "TDLib error 400: Bad Request".
        super("TDLib error " + code + ": " + message);
        this.code = code;
    }
}
