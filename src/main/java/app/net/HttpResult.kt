package app.net

/** An HTTP exchange's outcome as [app.calls.ui.FlowOperator] kind 5 logs it: the status, null when no response came. */
class HttpResult(val statusCode: Int?)
