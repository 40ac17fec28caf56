package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class UsbPrinter(codePage: String, pUsbEndpoint: UsbEndpoint) : ESCPosPrinterAbstract() {
    private var usbEndpoint: UsbEndpoint

    init {
        dicSeparator[EnumReceiptPaperSize.PAPER_58MM.value] = 32
        dicSeparator[EnumReceiptPaperSize.PAPER_80MM.value] = 65
        _codePage = codePage
        _command = EscPos(_codePage)
        usbEndpoint = pUsbEndpoint
    }

    /**
     * Imprime um bitmap usando o usbDeviceConnection.
     *
     *
     * @param usbDeviceConnection
     * @param img
     */
    override fun printBitMap(usbDeviceConnection: Any, img: Bitmap, printCount: Int) {
        _command.clear()
        _command.image(img)
        _buffer = _command.printContent
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    /**
     * Envia o comando para abrir a gaveta de dinheiro.
     *
     *
     * @param usbDeviceConnection usbDeviceConnection
     */
    override fun openCashBox(usbDeviceConnection: Any) {
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, 1)
    }

    /**
     * Quando vier um buffer definido, precisamos chamá-lo.
     *
     *
     * @param usbDeviceConnection usbDeviceConnection
     * @param printCount          printCount
     * @param buffer              buffer
     */
    override fun print(usbDeviceConnection: Any, printCount: Int, buffer: ByteArray) {
        _buffer = buffer
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    /**
     * Gera os dados de impressão e os envia para a impressora.
     *
     * @param usbDeviceConnection usbDeviceConnection
     * @param printCount          printCount
     */
    override fun print(usbDeviceConnection: Any, printCount: Int, isTag: Boolean) {
        super.createPrintByteData()
        sendData(usbDeviceConnection as UsbDeviceConnection, _buffer, printCount)
    }

    /**
     * Envia o buffer atual pelo método bulkTransfer, uma vez para cada cópia.
     *
     * @param usbDeviceConnection usbDeviceConnection
     * @param buffer              buffer
     * @param printCount          printCount
     */
    private fun sendData(usbDeviceConnection: UsbDeviceConnection, buffer: ByteArray, printCount: Int) {
        var index = 0
        while (index < printCount) {
            usbDeviceConnection.bulkTransfer(usbEndpoint, _buffer, _buffer.size, 0)
            index++
        }
    }
}
