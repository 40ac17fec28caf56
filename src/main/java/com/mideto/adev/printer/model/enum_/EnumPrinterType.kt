/*
 * Names the printer connection kinds, each carrying a lowercase string value.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrinterType(val value: String) {
    BLUETOOTH("bluetooth"),
    USB("usb"),
    IP("ip")
}
