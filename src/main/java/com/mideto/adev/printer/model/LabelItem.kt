/*
 * Holds optional text, title and font size, plus QR code data with its size and logo, and barcode
 * data sized 170 by 60 by default.
 */
package com.mideto.adev.printer.model

import com.mideto.adev.printer.model.enum_.EnumFontSize

class LabelItem {
    var Text: String? = null
    var Title: String? = null
    var Size: EnumFontSize? = null
    var qrcode: String? = null
    var qrcode_Width = 0.0
    var qrcode_Height = 0.0
    var qrcode_logo: String? = null
    var barcode: String? = null
    var barcode_Width = 170
    var barcode_Height = 60
}
