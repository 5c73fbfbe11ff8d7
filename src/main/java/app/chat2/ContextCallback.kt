package app.chat2

import android.content.Context
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** DisposableEffect body that hands cleanup of [views] to [ViewsDisposer]; [mode] picks the cleanup. */
fun disposeViewsEffect(views: EmbeddedViews, mode: Int): DisposableEffectScope.() -> DisposableEffectResult =
    { ViewsDisposer(views, mode) }

/** AndroidView factory handing back the already-created first view of [views]. */
fun firstViewFactory(views: EmbeddedViews): (Context) -> View = { views.first }

/** AndroidView factory handing back the already-created second view of [views]. */
fun secondViewFactory(views: EmbeddedViews): (Context) -> View = { views.second }
