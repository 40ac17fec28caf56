/*
 * Declares one parameterless method returning the printer initialization command as a ByteArray.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IInitializePrint {
    fun Initialize(): ByteArray
}
