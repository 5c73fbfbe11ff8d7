package app.result

import kotlin.random.Random

// Random request code in the range [65536, Int.MAX_VALUE].
object RequestCodeGenerator : () -> Int {
    /**
     * The maximum is 2147418111 + 65536 = Int.MAX_VALUE, so the sum cannot overflow and is always
     * above any 16-bit code.
     */
    override fun invoke(): Int = Random.nextInt(2147418112) + 65536
}
