/*
 * Declares a single parameterless method returning the drawer-open command as bytes.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IDrawer {
    fun Open(): ByteArray
}
