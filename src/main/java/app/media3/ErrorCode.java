package app.media3;

/**
 * Failure reasons carried by Error, ErrorResult and Rejected.
 */
public enum ErrorCode {
    TOO_LARGE,
    BAD_CONTENT_TYPE,
    BAD_ROOM,
    EMPTY,
    RATE_LIMITED,
    EXPIRED,
    NOT_FOUND,
    DECRYPT_FAILED,
    ENCRYPT_FAILED,
    NETWORK,
    SERVER,
    UNKNOWN;

    ErrorCode() {
    }
}
