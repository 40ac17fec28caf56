package com.mideto.adev.printer.model.enum_

/**
 * Where a barcode's readable text goes; the value is GS H's n.
 */
enum class EnumPositions(val value: Int) {
    NOT_PRINT(0),
    ABOVE_BAR_CODE(1),
    BELOW_BAR_CODE(2),
    BOTH(3)
}
