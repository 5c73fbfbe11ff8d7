// Readable stand-in name for androidx.compose.runtime.DisposableEffectScope.
package effects

typealias DisposableScope = androidx.compose.runtime.DisposableEffectScope
