package app.telegram

/**
 * What the forward dialog shows (ForwardScreenLambda branch 3): [LoadingState] while the targets
 * load, [ReadyState] with them, [SendingState] while a forward runs, [DoneState] once it is sent.
 */
interface TargetState

/** The targets are loading; [ChatRepository]'s state until a load lands. Also the bot screen's
 *  state while a @username is looked up ([app.chat2.ComposerInputHandler]). */
object LoadingState : TargetState, BotScreenState
