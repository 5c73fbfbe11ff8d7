package app.crypto

/** Where a device's franking key comes from: made on first use under [alias], then kept. */
interface CertificateCache {
    fun getOrCreateKey(alias: String, deviceId: String): KnownCerts
}
