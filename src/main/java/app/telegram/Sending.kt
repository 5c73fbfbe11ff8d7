package app.telegram

/**
 * Carries only the destination title; equal titles make equal states.
 */
data class SendingState(val toTitle: String) : TargetState
