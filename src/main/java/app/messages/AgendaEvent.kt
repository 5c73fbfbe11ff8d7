package app.messages

/** An event row's payload, handed to the row's action ([app.ui.ForwardScreenLambda] branch 0). */
class AgendaEvent
