package com.mideto.adev.printer.printer.escpos

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import com.mideto.adev.printer.BluetoothUtils
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize

import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class BluetoothPrinter(codePage: String) : ESCPosPrinterAbstract() {
    /**
     * The separator entries and the command builder are set once per printer for the given code
     * page.
     */
    init {
        dicSeparator.put(EnumReceiptPaperSize.PAPER_58MM.value, 32)
        dicSeparator.put(EnumReceiptPaperSize.PAPER_80MM.value, 65)
        _codePage = codePage
        _command = EscPos(_codePage)

    }


    override fun openCashBox(bluetoothDevice: Any) {
        // Throws ClassCastException if the argument is not a BluetoothDevice.
        _command.clear();
        _command.openDrawer()
        _buffer=_command.printContent
        sendData(bluetoothDevice as BluetoothDevice,_buffer, 1)
    }

    override  fun printBitMap(bluetoothDevice: Any, img: Bitmap, printCount: Int) {
        _command.clear();
        _command.image(img)
        _buffer=_command.printContent
        sendData(bluetoothDevice as BluetoothDevice,_buffer, printCount)
    }

    override fun print(bluetoothDevice: Any, printCount: Int, buffer: ByteArray) {
        _buffer=buffer
        sendData(bluetoothDevice as BluetoothDevice,_buffer, printCount)
    }
    override fun print(bluetoothDevice: Any, printCount: Int, isTag :Boolean) {

        // createPrintByteData fills _buffer, which sendData then writes.
        super.createPrintByteData()
        sendData(bluetoothDevice as BluetoothDevice,_buffer, printCount)
    }

    /**
     * Connects over RFCOMM to the first service UUID the device reports, or to the serial port
     * profile when it reports none, and throws if the connect fails. Each of printCount passes
     * writes and flushes _buffer, so a count of zero sends nothing after connecting. The socket is
     * closed when the call ends.
     */
    private fun sendData(bluetoothDevice: BluetoothDevice,buffer :ByteArray, printCount: Int) {
        val socket: BluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(BluetoothUtils.serviceUuid(bluetoothDevice))
        try {
            socket.connect()
            val op = socket.getOutputStream()

            for (i in 0 until printCount) {
                op.write(_buffer);
                op.flush()
            }

        } finally {
            socket.close()
        }
    }
}
