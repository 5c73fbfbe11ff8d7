package app.collections

import app.account.ItemListView
import app.chat.ui2.OriginFilter
import app.chat.ui2.buildUrlList

/** The built-in call-box origin, which is never added or removed by hand. */
fun isBuiltInOrigin(origin: String): Boolean = OriginFilter.isExcluded(origin)

/** The allowed-origins list of [stored] as the settings show it ([buildUrlList]). */
fun mergeOrigins(stored: List<String>, canEdit: Boolean): ItemListView = buildUrlList(stored, canEdit)
