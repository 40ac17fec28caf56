/*
 * Declares three parameterless methods returning width command bytes: normal and two double-width
 * variants.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IFontWidth {
    fun Normal(): ByteArray
    fun DoubleWidth2(): ByteArray
    fun DoubleWidth3(): ByteArray
}
