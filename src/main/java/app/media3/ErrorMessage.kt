package app.media3

/** The base of the transfer's error states ([ErrorState], [Flag]). */
abstract class ErrorMessage
