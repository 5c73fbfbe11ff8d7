/*
 * Returns a signing key for a device, backed by an EC key pair that the Android Keystore holds
 * under the given alias. An existing private-key entry is reused. Otherwise a key for signing and
 * verifying with SHA-256 is generated. On API P and later it first tries the spec from
 * StrongBoxCompat. Everything runs under this instance's lock, so two callers on one instance
 * cannot both generate.
 */
package app.crypto

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.signing.KeystoreSigningKey
import app.util.StrongBoxCompat
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.ProviderException

class KeyStoreSource : CertificateCache {
    override fun getOrCreateKey(alias: String, deviceId: String): KnownCerts = synchronized(this) {
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val entry = ks.getEntry(alias, null) as? KeyStore.PrivateKeyEntry
            ?: run {
                val gen = KeyPairGenerator.getInstance("EC", "AndroidKeyStore")
                val baseSpec = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                ).setDigests(KeyProperties.DIGEST_SHA256)
                // Android P
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        gen.initialize(StrongBoxCompat.withStrongBox(baseSpec).build())
                        gen.generateKeyPair()
                    } catch (e: ProviderException) {
                        gen.initialize(baseSpec.build())
                        gen.generateKeyPair()
                    }
                } else {
                    gen.initialize(baseSpec.build())
                    gen.generateKeyPair()
                }
                // The key is re-read from the keystore after generation, and this cast throws if
                // the alias still has no private-key entry.
                ks.getEntry(alias, null) as KeyStore.PrivateKeyEntry
            }
        KeystoreSigningKey(deviceId, entry)
    }
}
