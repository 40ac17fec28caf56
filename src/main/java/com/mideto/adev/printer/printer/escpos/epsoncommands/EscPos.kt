package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddCrLF
import com.mideto.adev.printer.model.enum_.EnumFonts
import com.mideto.adev.printer.model.enum_.EnumPositions
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize
import com.mideto.adev.printer.printer.escpos.PrintCommandAbstract
import java.nio.charset.Charset

/**
 * Classe que implementa a classe abstrata de comandos.
 * Nesse caso, usaremos todos os comandos do estilo Epson.
 */
class EscPos(var _codePage: String) : PrintCommandAbstract() {
    private var _buffer: ByteArray = byteArrayOf()
    var printContent: ByteArray = byteArrayOf()
        get() = _buffer
        private set

    /**
     * Construtor de definição de comandos presets.
     *
     *
     */
    init {
        colsNormal = 40
        colsCondensed = 64
        colsExpanded = 24
        fontModeCmd = FontMode()
        fontWidthCmd = FontWidth()
        alignmentCmd = Alignment()
        paperCutCmd = PaperCut()
        drawerCmd = Drawer()
        qrCodeCmd = QrCode()
        barCodeCmd = BarCode()
        imageCmd = Image()
        lineHeightCmd = LineHeight()
        initializePrintCmd = InitializePrint()
    }
    override fun separator(separatorChar: Char): ByteArray {
        var sb = ""
        for (i in 1 until colsNormal) {
            sb += separatorChar
        }
        return AddCrLF(
            fontModeCmd.Condensed(EnumPrinterModeState.ON).AddBytes(sb).AddBytes(fontModeCmd.Condensed(EnumPrinterModeState.OFF))
        )
    }
    fun separator(count:Int, separatorChar: Char = '-'): ByteArray {
        var sb = ""
        for (i in 1 until count) {
            sb += separatorChar
        }
        return AddCrLF(
            fontModeCmd.Condensed(EnumPrinterModeState.ON).AddBytes(sb).AddBytes(fontModeCmd.Condensed(EnumPrinterModeState.OFF))
        )
    }

    /**
     * Anexe uma string ao buffer atual. Uma nova linha será anexada.
     *
     */
    fun append(value: String) {
        appendString(value, true)
    }

    /**
     * Anexe um array de bytes ao buffer atual.
     *
     */
    fun append(value: ByteArray) {
        val data = _buffer + value
        _buffer = data
    }

    /**
     * Append a string to the buffer, without appending a new line.
     *
     */
    fun appendWithoutLf(value: String) {
        appendString(value, false)
    }

    /**
     * Anexe uma nova linha ao buffer atual.
     *
     */
    fun newLine() {
        append("\r")
    }

    /**
     * Anexe algumas novas linhas ao buffer atual.
     *
     */
    fun newLines(lines: Int) {
        for (i in 1..lines) {
            newLine()
        }
    }

    /**
     * Limpe o buffer atual para construir o próximo documento.
     *
     */
    fun clear() {
        _buffer = byteArrayOf()
    }

    //region Font mode commands
    /**
     * Anexa uma string ao buffer no modo negrito, no final, o modo negrito é definido como desligado
     *
     * @param value Input value.
     */
    fun boldMode(value: String) {
        this.append(fontModeCmd.Bold(value))
    }

    /**
     * Body de fonte Bold on or off
     *
     * @param state State of the bold command
     */
    fun boldMode(state: EnumPrinterModeState) {
        this.append(fontModeCmd.Bold(state))
    }

    /**
     * Anexa uma string com a fonte escolhida; no final, volta para a fonte A
     *
     * @param value Input value
     * @param state FontType
     */
    fun font(value: String, state: EnumFonts) {
        this.append(fontModeCmd.Font(value, state))
    }

    /**
     * Anexa uma string no modo sublinhado ao buffer, no final, o modo sublinhado é definido como desligado
     *
     * @param value Valor de entrada.
     */
    fun underlineMode(value: String) {
        this.append(fontModeCmd.Underline(value))
    }

    /**
     * Anexa uma string no modo expandido ao buffer, no final, o modo expandido é definido como desligado
     *
     * @param value Valor de entrada.
     */
    fun expandedMode(value: String) {
        this.append(fontModeCmd.Expanded(value))
    }

    /**
     * Anexa uma string no modo condensado ao buffer, no final, o modo condensado é definido como desligado
     *
     * @param value Valor de entrada.
     */
    fun condensedMode(value: String) {
        this.append(fontModeCmd.Condensed(value))
    }

    /**
     * Modo condensado ativado ou desativado
     *
     * @param state Estado do comando condensado
     */
    fun condensedMode(state: EnumPrinterModeState) {
        this.append(fontModeCmd.Condensed(state))
    }
    //endregion

    //region Font width commands
    /**
     * Define a largura da fonte normal.
     *
     */
    fun normalWidth() {
        this.append(fontWidthCmd.Normal())
    }

    /**
     * Fonte Definir largura dupla 2
     *
     */
    fun doubleWidth2() {
        this.append(fontWidthCmd.DoubleWidth2())
    }

    /**
     * Fonte Definir largura dupla 3
     *
     */
    fun doubleWidth3() {
        this.append(fontWidthCmd.DoubleWidth3())
    }
    //endregion

    //region Alignment commands
    /**
     * Definir alinhamento esquerdo
     *
     */
    fun alignLeft() {
        this.append(alignmentCmd.Left())
    }

    /**
     * Definir alinhamento à direita
     *
     */
    fun alignRight() {
        this.append(alignmentCmd.Right())
    }

    /**
     * Definir alinhamento ao centro
     *
     */
    fun alignCenter() {
        this.append(alignmentCmd.Center())
    }
    //endregion

    //region Paper cut commands
    /**
     * Corte total do papel
     *
     */
    fun fullPaperCut() {
        this.append(paperCutCmd.Full())
    }

    /**
     * Corte parcial do papel
     *
     */
    fun partialPaperCut() {
        this.append(paperCutCmd.Partial())
    }
    //endregion

    //region Drawer commands
    /**
     * Abrir a gaveta de dinheiro
     *
     */
    fun openDrawer() {
        this.append(drawerCmd.Open())
    }
    //endregion

    //region QrCode commands
    /**
     * Define comando QR Code
     *
     */
    fun qrCode(qrData: String) {
        this.append(qrCodeCmd.Print(qrData))
    }

    /**
     * Set QrCode command
     *
     */
    fun qrCode(qrData: String, qrCodeSize: EnumQrCodeSize) {
        this.append(qrCodeCmd.Print(qrData, qrCodeSize))
    }
    //endregion

    //region BarCode commands
    /**
     * Definir comando BarCode Code128
     *
     */
    fun code128(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        this.append(barCodeCmd.Code128(code, printString))
    }

    /**
     * Definir comando BarCode Code39
     *
     */
    fun code39(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        this.append(barCodeCmd.Code39(code, printString))
    }

    /**
     * Definir comando BarCode Ean13
     *
     */
    fun ean13(code: String, printString: EnumPositions = EnumPositions.NOT_PRINT) {
        this.append(barCodeCmd.Ean13(code, printString))
    }
    //endregion

    //region Image Mode commands
    /**
     * Definir imagem de impressão
     *
     */
    fun image(image: Bitmap) {
        this.append(imageCmd.Print(image))
    }
    //endregion

    //region Line height commands
    /**
     * Definir a altura normal da impressão de linha comum
     */
    fun normalLineHeight() {
        append(lineHeightCmd.Normal())
    }

    /**
     * Defina a altura da linha: define a altura da linha.
     *
     * @param height altura da linha
     */
    fun setLineHeight(height: Byte) {
        append(lineHeightCmd.SetLineHeight(height))
    }
    //endregion

    //region Private commands
    /**
     * Anexe uma string ao buffer atual.
     *
     * @param value     Input value.
     * @param appendLF  true to transmit Line Feed code.
     */
    private fun appendString(value: String, appendLF: Boolean) {
        if (value.length == 0) {
            return
        }
        var value = value
        if (appendLF) value = "$value\n"
        var data = byteArrayOf()
        data += _buffer
        val bytes = value.toByteArray(Charset.forName(_codePage))
        _buffer = data + bytes
    }

    //endregion
}
