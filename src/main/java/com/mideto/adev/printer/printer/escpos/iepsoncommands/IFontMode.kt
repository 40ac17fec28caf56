/*
 * Declares font and style command builders that return bytes. Font, Bold, Condensed, Expanded and
 * Underline each have one overload that takes a String and one that takes an enum state.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState

interface IFontMode {
    /**
     * Only Font pairs the String with an enum; the String overloads of Bold, Condensed, Expanded
     * and Underline take no state.
     */
    fun Font(value: String, state: EnumFonts): ByteArray
    fun Font(state: EnumFonts): ByteArray
    fun Bold(value: String): ByteArray
    fun Bold(state: EnumPrinterModeState): ByteArray
    fun Condensed(value: String): ByteArray
    fun Condensed(state: EnumPrinterModeState): ByteArray
    fun Expanded(value: String): ByteArray
    fun Expanded(state: EnumPrinterModeState): ByteArray
    fun Underline(value: String): ByteArray
    fun Underline(state: EnumPrinterModeState): ByteArray
}
