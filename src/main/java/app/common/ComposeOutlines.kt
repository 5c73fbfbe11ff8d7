package app.common

import androidx.compose.runtime.Composer

/** Helpers R8 outlined from lowered composables: the node's compound-key update and a three-part string. */
object ComposeOutlines {
    fun updateKeyHash(hash: Int, composer: Composer, keyHash: Int, setter: Function2<*, *, *>) = B.e_2.s(hash, composer, keyHash, setter)

    fun concat(first: String, second: String, third: String): String = first + second + third
}
