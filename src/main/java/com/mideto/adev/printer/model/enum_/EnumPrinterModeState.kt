/*
 * An on/off switch for a printer mode, with no stored value.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrinterModeState {
    ON,
    OFF
}
