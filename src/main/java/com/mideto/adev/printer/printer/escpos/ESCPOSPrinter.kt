/*
 * Sends ESC/POS print data to a network printer over TCP. Setup registers a separator count for
 * each of the two paper sizes and builds an EscPos command builder for the code page. Each public
 * method first fills the shared _buffer from the builder, from caller bytes or through
 * createPrintByteData. sendData then opens a SocketClient, writes _buffer printCount times and
 * closes the connection.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap

import com.mideto.adev.printer.SocketClient
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class ESCPOSPrinter(codePage: String = "GB18030") : ESCPosPrinterAbstract() {


    init {
        dicSeparator.put(EnumReceiptPaperSize.PAPER_58MM.value, 32)
        dicSeparator.put(EnumReceiptPaperSize.PAPER_80MM.value, 65)
        _codePage = codePage
        _command = EscPos(_codePage)


    }

    override fun openCashBox(ip: Any) {
        // Clears earlier commands so that only the drawer command is sent.
        _command.clear();
        _command.openDrawer()

        _buffer = _command.printContent
        sendData(ip, 1)
    }



    fun netPrint(ip: String, printCount: Int, isTag: Boolean = false, port: Int = 9100) {
        createPrintByteData()
        // An empty buffer opens no connection.
        if (_buffer.isEmpty()) return;
        sendData(ip, port, printCount)
    }

    /**
     * printerName is read as openCashBox reads it, "host:port".
     */
    private fun sendData(printerName: Any, printCount: Int) {
        val ipGroups:List<String> = printerName.toString().split(":")
        // Input without a colon fails on ipGroups[1], and a non-numeric port throws
        // NumberFormatException.
        sendData(ipGroups[0], ipGroups[1].toInt(), printCount)
    }

    private fun sendData(ip: String, port: Int, printCount: Int) {
        SocketClient(ip, port).apply {
            try {
                initConnect();
                for (i in 0 until printCount) {
                    sendMessage(_buffer);
                }
            } finally {
                // Runs even when connecting or sending throws, so the connection is released
                // either way. A printCount of zero connects and sends nothing.
                closeConnect()
            };
        };

    }

    override fun printBitMap(printerName: Any, img: Bitmap, printCount: Int) {
        _command.clear()
        _command.image(img)
        _buffer = _command.printContent
        sendData(printerName, printCount)
    }

    override fun print(printerName: Any, printCount: Int, buffer: ByteArray) {
        _buffer = buffer
        sendData(printerName, printCount)
    }

    override fun print(printerName: Any, printCount: Int, isTag: Boolean) {
        super.createPrintByteData()
        sendData(printerName, printCount)
    }

}
