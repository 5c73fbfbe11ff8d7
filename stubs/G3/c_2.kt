// Stand-in for the static side of G3.c_2, the minified Tink AndroidKeystoreKmsClient:
// a = generateKeyIfNotExist (package-private in Tink), through its public key generation.
package G3

import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient
import java.security.KeyStore

object c_2 {
    /** Makes the Android Keystore AES-GCM key of [keyUri] unless it exists; true when it was made. */
    @JvmStatic
    fun a(keyUri: String?): Boolean {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        if (keyStore.containsAlias(keyUri!!.removePrefix(AndroidKeystoreKmsClient.PREFIX))) return false
        AndroidKeystoreKmsClient.generateNewAeadKey(keyUri)
        return true
    }
}
