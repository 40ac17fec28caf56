/*
 * Byte-array helpers for building output. Each append returns a new array and leaves the receiver
 * unchanged, text is encoded as ibm850, and the @JvmName top-level functions give Java callers the
 * same operations under separate names.
 */
package com.mideto.adev.printer

fun ByteArray.AddBytes(addBytes: ByteArray): ByteArray {
    var newarr = byteArrayOf()
    newarr += this
    newarr += addBytes
    return newarr
}

fun ByteArray.AddBytes(value: String): ByteArray {
    if (value.isEmpty())
        // An empty string returns the same array instance, not a copy.
        return this
    var newarr = byteArrayOf()
    newarr += this
    newarr += value.toByteArray(charset("ibm850"))
    return newarr
}

fun ByteArray.AddLF(): ByteArray {
    return this.AddBytes("\n")
}


fun ByteArray.AddCrLF(): ByteArray {
    return this.AddBytes("\r\n")
}

fun Char.ToByte(): Byte {
    // Keeps only the low 8 bits of the char code, e.g. 'é' (233) becomes -23.
    return this.toInt().toByte()
}

fun Short.ToByte(): Byte {
    return this.toByte()
}

@JvmName("AddBytesTo")
fun AddBytes(bytes: ByteArray, addBytes: ByteArray): ByteArray {
    return bytes.AddBytes(addBytes)
}

@JvmName("AddLFTo")
fun AddLF(bytes: ByteArray): ByteArray {
    return bytes.AddLF()
}

@JvmName("AddCrLFTo")
fun AddCrLF(bytes: ByteArray): ByteArray {
    return bytes.AddCrLF()
}
