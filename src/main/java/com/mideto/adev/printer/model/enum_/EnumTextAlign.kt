package com.mideto.adev.printer.model.enum_

/**
 * Text alignment; the value is ESC a's n.
 */
enum class EnumTextAlign(val value: Int) {
    LEFT(0),
    CENTER(1),
    RIGHT(2)
}
