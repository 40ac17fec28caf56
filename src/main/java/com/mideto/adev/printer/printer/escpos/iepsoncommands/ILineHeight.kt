/*
 * Declares methods returning line-height command bytes: a normal setting or an explicit Byte
 * height.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface ILineHeight {
    fun Normal(): ByteArray
    fun SetLineHeight(height: Byte): ByteArray
}
