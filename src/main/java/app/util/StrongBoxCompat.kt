package app.util

import android.security.keystore.KeyGenParameterSpec

/** Asks for a StrongBox-backed key (Android P and later; devices without it throw at generation). */
object StrongBoxCompat {
    fun withStrongBox(builder: KeyGenParameterSpec.Builder): KeyGenParameterSpec.Builder = builder.setIsStrongBoxBacked(true)
}
