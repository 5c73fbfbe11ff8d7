package util.random

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Implementation of [RandomProvider] that wraps ThreadLocalRandom.
 */
class ThreadLocalRandomProvider : RandomProvider() {
    /**
     * Returns the calling thread's instance, which should not be handed to other threads.
     */
    override fun random(): Random = ThreadLocalRandom.current()
}
