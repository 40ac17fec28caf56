/*
 * Declares three parameterless methods returning left, center or right alignment command bytes.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IAlignment {
    fun Left(): ByteArray
    fun Center(): ByteArray
    fun Right(): ByteArray
}
