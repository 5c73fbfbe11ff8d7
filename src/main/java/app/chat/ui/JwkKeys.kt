package app.chat.ui

import app.crypto.UrlBase64
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.RSAPublicKeySpec

/**
 * Formats [key] as a P-256 EC JWK whose `x` and `y` are the base64url-encoded
 * 32-byte affine coordinates.
 */
fun ecPublicKeyToJwk(key: ECPublicKey): String {
    val params = key.params
    val curve = params?.curve
    val field = curve?.field
    // Only the field size is checked. Any other size throws IllegalArgumentException.
    require(field != null && field.fieldSize == 256) { "not a P-256 public key" }
    val point = key.w
    // Fixed width keeps x and y at 32 bytes even when a coordinate has leading zero bytes.
    val x = UrlBase64.encode(point.affineX.toFixed32Bytes())
    val y = UrlBase64.encode(point.affineY.toFixed32Bytes())
    return """{"kty":"EC","crv":"P-256","x":"$x","y":"$y"}"""
}

/** Unsigned big-endian bytes of this value, left-padded with zeros to 32 bytes. */
fun BigInteger.toFixed32Bytes(): ByteArray {
    val bytes = toUnsignedBytes()
    require(bytes.size <= 32) { "value does not fit in 32 bytes" }
    // Shorter values are left-padded. For example, a 31-byte value gets one zero byte in front.
    if (bytes.size == 32) return bytes
    val padded = ByteArray(32)
    System.arraycopy(bytes, 0, padded, 32 - bytes.size, bytes.size)
    return padded
}

/** Big-endian bytes of this value without a leading zero sign byte. */
fun BigInteger.toUnsignedBytes(): ByteArray {
    val bytes = toByteArray()
    // toByteArray prepends 0x00 when the top bit is set, so 2^255 gives 33 bytes. The size check
    // leaves zero as a single 0x00.
    return if (bytes.size > 1 && bytes[0].toInt() == 0) bytes.copyOfRange(1, bytes.size) else bytes
}

/** Parses a P-256 EC public key from its JWK JSON. */
fun parseEcJwk(jwkJson: String): ECPublicKey {
    val jwk = parseStringMap(jwkJson)
    require(jwk["kty"] == "EC") { "not an EC JWK" }
    require(jwk["crv"] == "P-256") { "unsupported EC curve: ${jwk["crv"]}" }
    // A non-string value fails the cast with ClassCastException, not IllegalArgumentException.
    val x = jwk["x"] as String? ?: throw IllegalArgumentException("JWK missing x")
    val y = jwk["y"] as String? ?: throw IllegalArgumentException("JWK missing y")
    // Signum 1 reads the decoded bytes as unsigned magnitudes.
    val point = ECPoint(BigInteger(1, UrlBase64.decode(x)), BigInteger(1, UrlBase64.decode(y)))
    val keyFactory = KeyFactory.getInstance("EC")
    val parameters = AlgorithmParameters.getInstance("EC")
    // The curve parameters come from the named curve secp256r1, the JCA name for P-256.
    parameters.init(ECGenParameterSpec("secp256r1"))
    val spec = parameters.getParameterSpec(ECParameterSpec::class.java)
    return keyFactory.generatePublic(ECPublicKeySpec(point, spec)) as ECPublicKey
}

/** Parses an RSA public key from its JWK JSON. */
fun parseRsaJwk(jwkJson: String): RSAPublicKey {
    val jwk = parseStringMap(jwkJson)
    require(jwk["kty"] == "RSA") { "not an RSA JWK" }
    val n = jwk["n"] as String? ?: throw IllegalArgumentException("JWK missing n")
    val e = jwk["e"] as String? ?: throw IllegalArgumentException("JWK missing e")
    return KeyFactory.getInstance("RSA")
        .generatePublic(RSAPublicKeySpec(BigInteger(1, UrlBase64.decode(n)), BigInteger(1, UrlBase64.decode(e))))
        as RSAPublicKey
}

/** Formats [key] as an RSA JWK with base64url-encoded `n` and `e`. */
fun rsaPublicKeyToJwk(key: RSAPublicKey): String {
    // The sign byte is stripped. For example, exponent 65537 encodes as the three bytes 01 00 01,
    // giving "AQAB".
    val n = UrlBase64.encode(key.modulus.toUnsignedBytes())
    val e = UrlBase64.encode(key.publicExponent.toUnsignedBytes())
    return """{"kty":"RSA","n":"$n","e":"$e"}"""
}

/** The JWK helpers under the name the key stores call them by. */
object JwkKeys {
    fun ecPublicKeyToJwk(key: ECPublicKey): String = app.chat.ui.ecPublicKeyToJwk(key)

    fun rsaPublicKeyToJwk(key: RSAPublicKey): String = app.chat.ui.rsaPublicKeyToJwk(key)
}
