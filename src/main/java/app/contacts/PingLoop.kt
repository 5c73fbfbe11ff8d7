/*
 * Sends a ping frame each interval while started and foregrounded, until cancelled.
 */
package app.contacts

import org.json.JSONObject

internal suspend fun InboxSocket.pingLoop() {
    while (true) {
        pingDelay(pingIntervalMs)
        if (started && isForeground()) {
            send(JSONObject().put("t", "ping").toString())
        }
    }
}
