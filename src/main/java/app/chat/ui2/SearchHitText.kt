package app.chat.ui2

/** A search hit's second line under the name the hit row calls it by ([app.ui.ForwardScreenLambda] branch 5). */
object SearchHitText {
    fun subtitleOf(hit: app.telegram.ChatSearchHit): String = chatLabel(hit)
}
