/*
 * Builds ESC/POS font-mode bytes. Each state overload returns a single three-byte switch command.
 * Each string overload wraps the text between the ON and OFF switches and passes it through AddLF,
 * so the style does not stay active after the text.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddLF
import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode

internal class FontMode : IFontMode {
    override fun Bold(value: String): ByteArray {
        return AddLF(
            Bold(EnumPrinterModeState.ON)
                .AddBytes(value)
                .AddBytes(Bold(EnumPrinterModeState.OFF))
        )
    }

    override fun Bold(state: EnumPrinterModeState): ByteArray {
        return if (state == EnumPrinterModeState.ON) byteArrayOf(0x1b, 0x45, 0x01) else byteArrayOf(0x1b, 0x45, 0x00)
    }

    override fun Underline(value: String): ByteArray {
        return AddLF(
            Underline(EnumPrinterModeState.ON)
                .AddBytes(value)
                .AddBytes(Underline(EnumPrinterModeState.OFF))
        )
    }

    override fun Underline(state: EnumPrinterModeState): ByteArray {
        return if (state == EnumPrinterModeState.ON) byteArrayOf(0x1b, 0x2d, 0x01) else byteArrayOf(0x1b, 0x2d, 0x00)
    }

    override fun Expanded(value: String): ByteArray {
        return AddLF(
            Expanded(EnumPrinterModeState.ON)
                .AddBytes(value)
                .AddBytes(Expanded(EnumPrinterModeState.OFF))
        )
    }

    /**
     * Uses ESC ! with 0x20 for on and 0x00 for off. This command sets the whole print-mode byte at
     * once, so off also clears any other modes set through ESC !.
     */
    override fun Expanded(state: EnumPrinterModeState): ByteArray {
        return if (state == EnumPrinterModeState.ON) byteArrayOf(0x1b, 0x21, 0x20) else byteArrayOf(0x1b, 0x21, 0x00)
    }

    override fun Condensed(value: String): ByteArray {
        return AddLF(
            Condensed(EnumPrinterModeState.ON)
                .AddBytes(value)
                .AddBytes(Condensed(EnumPrinterModeState.OFF))
        )
    }

    /**
     * Sends the same ESC M bytes as Font with FONT_B (on) and FONT_A (off), so condensed mode and
     * font selection overwrite each other.
     */
    override fun Condensed(state: EnumPrinterModeState): ByteArray {
        return if (state == EnumPrinterModeState.ON) byteArrayOf(0x1b, 0x4d, 0x01) else byteArrayOf(0x1b, 0x4d, 0x00)
    }

    /**
     * The text always ends with FONT_A, not with the font that was active before.
     */
    override fun Font(value: String, state: EnumFonts): ByteArray {
        return AddLF(
            Font(state)
                .AddBytes(value)
                .AddBytes(Font(EnumFonts.FONT_A))
        )
    }

    override fun Font(state: EnumFonts): ByteArray {
        // This when must cover every EnumFonts value, so adding a constant fails compilation until
        // it gets an index here. For example, FONT_C sends 0x1b 0x4d 0x02.
        val fontIndex = when (state) {
            EnumFonts.FONT_A -> 0
            EnumFonts.FONT_B -> 1
            EnumFonts.FONT_C -> 2
            EnumFonts.FONT_D -> 3
            EnumFonts.FONT_E -> 4
            EnumFonts.SPECIAL_FONT_A -> 5
            EnumFonts.SPECIAL_FONT_B -> 6
        }
        return byteArrayOf(
            0x1b, 0x4d, fontIndex.toByte()
        )
    }
}
