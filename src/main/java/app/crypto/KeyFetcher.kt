package app.crypto

import java.security.Key

/** The key an end-to-end room's attachments are sealed with (AES-GCM). */
interface KeyFetcher {
    val secretKey: Key
}
