package app.chat.ui

import java.math.BigInteger
import java.security.PrivateKey
import java.security.Signature
import java.security.interfaces.ECPublicKey

/** DER INTEGER encoding of an unsigned big-endian coordinate. */
fun encodeDerCoordinate(coordinate: ByteArray): ByteArray {
    // Signum 1 reads the bytes as unsigned. toByteArray adds a 0x00 sign byte when the top bit is
    // set, so a full 32-byte value gives 33 bytes.
    val magnitude = BigInteger(1, coordinate).toByteArray()
    require(magnitude.size <= 33) { "coordinate over 32 bytes" }
    // One length byte is enough. Each INTEGER is at most 35 bytes, so the sequence body stays
    // under 128.
    return byteArrayOf(0x02, magnitude.size.toByte()) + magnitude
}

/**
 * Copies the DER INTEGER at [offset] into [raw] as a 32-byte big-endian value at
 * [rawOffset]; returns the offset just past the INTEGER.
 */
fun decodeDerCoordinate(der: ByteArray, offset: Int, raw: ByteArray, rawOffset: Int): Int {
    require(der[offset] == 0x02.toByte()) { "expected DER INTEGER" }
    // Reads only a single length byte. 1..33 allows a 32-byte value plus its sign byte.
    val length = der[offset + 1].toInt()
    require(length in 1..33) { "DER INTEGER length out of range: $length" }
    val start = offset + 2
    val end = start + length
    var coordinate = der.copyOfRange(start, end)
    // A positive DER INTEGER whose top bit is set carries one 0x00 prefix. It is stripped before
    // the 32-byte check.
    if (coordinate[0].toInt() == 0) {
        coordinate = coordinate.copyOfRange(1, coordinate.size)
    }
    require(coordinate.size <= 32) { "P-256 coordinate over 32 bytes" }
    // Right-aligned into zeroed space, so a 31-byte r lands at rawOffset + 1.
    System.arraycopy(coordinate, 0, raw, rawOffset + 32 - coordinate.size, coordinate.size)
    return end
}

/** Signs [message] with SHA256withECDSA and returns the signature as raw 64-byte r||s. */
fun signEcdsaRaw(privateKey: PrivateKey, message: ByteArray): ByteArray {
    val signature = Signature.getInstance("SHA256withECDSA")
    signature.initSign(privateKey)
    signature.update(message)
    val der = signature.sign()
    require(der.size > 2 && der[0] == 0x30.toByte()) { "not a DER sequence" }
    val raw = ByteArray(64)
    // der[1] is the sequence length; the r/s coordinates start at offset 2.
    val rEnd = decodeDerCoordinate(der, 2, raw, 0)
    decodeDerCoordinate(der, rEnd, raw, 32)
    return raw
}

/** True iff [raw] is a valid ECDSA P-256 signature over [message] by [publicKey]. */
fun verifyEcdsaRaw(publicKey: ECPublicKey, message: ByteArray, raw: ByteArray): Boolean =
    raw.size == 64 && try {
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initVerify(publicKey)
        signature.update(message)
        require(raw.size == 64) { "raw P-256 signature is 64 bytes" }
        val body = encodeDerCoordinate(raw.copyOfRange(0, 32)) + encodeDerCoordinate(raw.copyOfRange(32, 64))
        // Rebuilds the DER SEQUENCE the provider expects from the two halves of r||s.
        signature.verify(byteArrayOf(0x30, body.size.toByte()) + body)
    } catch (e: Exception) {
        // Malformed input or a provider error returns false instead of throwing.
        false
    }
