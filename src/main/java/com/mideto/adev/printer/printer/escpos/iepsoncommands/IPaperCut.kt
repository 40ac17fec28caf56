/*
 * Declares two parameterless methods returning partial-cut and full-cut command bytes.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IPaperCut {
    fun Partial(): ByteArray
    fun Full(): ByteArray
}
