/*
 * Seven font choices as plain constants that carry no value beyond name and order.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumFonts {
    FONT_A,
    FONT_B,
    FONT_C,
    FONT_D,
    FONT_E,
    SPECIAL_FONT_A,
    SPECIAL_FONT_B
}
