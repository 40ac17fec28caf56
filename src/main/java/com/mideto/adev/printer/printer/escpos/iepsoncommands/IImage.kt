/*
 * Declares one method that converts an Android Bitmap into a ByteArray for printing.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import android.graphics.Bitmap

interface IImage {
    fun Print(image: Bitmap): ByteArray
}
