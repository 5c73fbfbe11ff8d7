package app.media3

/**
 * The failure of setting a local offer: nothing is sent, so the peer's answer never comes and the
 * transfer's wait for it ends it.
 */
class OfferFailureHandler private constructor() : (String?) -> Unit {
    override fun invoke(error: String?) {}

    companion object {
        @JvmField
        val INSTANCE = OfferFailureHandler()
    }
}
