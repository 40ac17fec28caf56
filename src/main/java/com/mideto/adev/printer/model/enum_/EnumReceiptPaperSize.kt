package com.mideto.adev.printer.model.enum_

/**
 * Receipt paper by its columns of normal text.
 */
enum class EnumReceiptPaperSize(val value: Int) {
    PAPER_58MM(32),
    PAPER_80MM(48)
}
