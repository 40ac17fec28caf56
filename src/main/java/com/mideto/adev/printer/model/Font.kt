/*
 * Parses a quoted, comma-separated font string into a size and bold flag; "A", 9pt, Bold yields
 * Size 9.0 and Bold true.
 */
package com.mideto.adev.printer.model

class Font {
    var Size: Float = 1.0F
    var Bold: Boolean = false

    companion object {

        @JvmStatic
        fun createInstance(value: String): Font {
            val font = Font()
            val container = value.replace("\"", "").split(',')
            // Throws when there are fewer than two parts or the size isn't numeric.
            font.Size = container[1].trim().replace("pt", "").toFloat()
            if (container.size == 3) {
                font.Bold = container[2].contains("Bold")
            }
            return font
        }
    }
}
