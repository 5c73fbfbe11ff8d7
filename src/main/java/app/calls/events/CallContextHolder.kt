package app.calls.events

/** Links a call's media back to its [app.calls.ui.Call] (kept as [call]); [kind] is the holder's slot. */
class CallContextHolder(@JvmField val call: Any, @JvmField val kind: Int)
