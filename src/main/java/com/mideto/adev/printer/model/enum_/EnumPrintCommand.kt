package com.mideto.adev.printer.model.enum_

/**
 * Commands of a PrintElementCommand, stored under "content" in a template.
 */
enum class EnumPrintCommand(val value: Int) {
    ADD_SEPARATOR_LINE(1),
    ADD_EMPTY_LINE(2)
}
