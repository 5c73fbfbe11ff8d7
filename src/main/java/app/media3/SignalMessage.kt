package app.media3

/** A message of the transfer room's signal socket, as [SignalHandler] reads it. */
abstract class SignalMessage
