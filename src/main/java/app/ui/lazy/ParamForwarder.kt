/*
 * Captures an owner, key, index, content and flags, and kind records which constructor ran: 0 for
 * the ItemProvider one, 1 for the ItemList one. invoke casts owner and content back to the types
 * that constructor took and calls p7.a or s7.a. Both pass flags with the lowest bit set, run
 * through v0.d_2.d0, and ignore the changed argument.
 */
package app.ui.lazy

import app.chat.ui.p7
import app.chat.ui.s7

// Re-invokes one of two composables with the captured arguments.
class ParamForwarder : (v0.o_2, Int) -> Unit {
    private val kind: Int
    private val owner: Any?
    private val key: Any?
    private val index: Int
    private val content: Any?
    private val flags: Int

    constructor(itemProvider: ItemProvider, key: Any?, index: Int, content: Any?, flags: Int) {
        kind = 0
        owner = itemProvider
        this.key = key
        this.index = index
        this.content = content
        this.flags = flags
    }

    constructor(key: Any?, index: Int, items: ItemList, content: D0.d_2, flags: Int) {
        kind = 1
        this.key = key
        this.index = index
        owner = items
        this.content = content
        this.flags = flags
    }

    override fun invoke(composer: v0.o_2, changed: Int) {
        when (kind) {
            0 -> {
                val updatedFlags = v0.d_2.d0(flags or 1)
                p7.a(owner as ItemProvider, key, index, content, composer, updatedFlags)
            }

            else -> {
                val updatedFlags = v0.d_2.d0(flags or 1)
                s7.a(key, index, owner as ItemList, content as D0.d_2, composer, updatedFlags)
            }
        }
    }
}
