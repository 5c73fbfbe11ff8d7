package app.telegram

import org.drinkless.tdlib.TdApi

private suspend fun CallController.discardCallJob(r: TdApi.DiscardCall) {
    // Resources are released first, so a failing request cannot skip the release.
    engine.releaseResources()
    runCatching {
        requestHandler(r)
    }
}
