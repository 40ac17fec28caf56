/*
 * Declares builders that turn a code string into barcode command bytes, one per symbology:
 * Code128, Ean13 and Code39.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumPositions

interface IBarCode {
    /**
     * printString defaults to NOT_PRINT in all three methods, so callers that omit it get that
     * EnumPositions value.
     */
    fun Code128(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT): ByteArray
    fun Ean13(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT): ByteArray
    fun Code39(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT): ByteArray
}
