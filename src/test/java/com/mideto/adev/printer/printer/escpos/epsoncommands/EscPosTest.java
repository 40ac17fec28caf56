/*
 * Pins the exact ESC/POS bytes that EscPos emits for alignment, styles, widths, feeds, cuts, the
 * drawer, barcodes, QR codes and bitmaps, and the raster arrays that Image builds. Each case runs
 * its commands on a fresh GBK EscPos and compares the upper-case hex of the whole buffer, so an
 * extra or reordered byte fails.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mideto.adev.printer.model.enum_.EnumFonts;
import com.mideto.adev.printer.model.enum_.EnumPositions;
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState;
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize;

import java.util.HexFormat;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies the Android Bitmap and Color that the image tests need.
 */
@RunWith(RobolectricTestRunner.class)
public class EscPosTest {

    private static String hex(Consumer<EscPos> commands) {
        EscPos escPos = new EscPos("GBK");
        commands.accept(escPos);
        return HexFormat.of().withUpperCase().formatHex(escPos.getPrintContent());
    }

    @Test
    public void alignmentAndStyles() {
        assertEquals("1B61001B61011B6102", hex(e -> { e.alignLeft(); e.alignCenter(); e.alignRight(); }));
        // Passing text wraps it: style on, the text, style off, then a 0A line feed.
        assertEquals("1B45011B4500" + "1B4501421B45000A", hex(e -> {
            e.boldMode(EnumPrinterModeState.ON);
            e.boldMode(EnumPrinterModeState.OFF);
            e.boldMode("B");
        }));
        assertEquals("1B2D01551B2D000A" + "1B2120451B21000A" + "1B4D01431B4D000A" + "1B4D01461B4D000A", hex(e -> {
            e.underlineMode("U");
            e.expandedMode("E");
            e.condensedMode("C");
            e.font("F", EnumFonts.FONT_B);
        }));
    }

    @Test
    public void widthsAndLineHeights() {
        // setLineHeight writes its byte as given, so 30 appears as 1E.
        assertEquals("1D21001D21101D2120" + "1B32" + "1B331E", hex(e -> {
            e.normalWidth();
            e.doubleWidth2();
            e.doubleWidth3();
            e.normalLineHeight();
            e.setLineHeight((byte) 30);
        }));
    }

    @Test
    public void separatorIsCondensedDashes() {
        // A width of 32 yields 31 dashes between condensed on and off, then CR LF.
        assertEquals("1B4D01" + "2D".repeat(31) + "1B4D00" + "0D0A", hex(e -> e.append(e.separator(32, '-'))));
    }

    @Test
    public void feedCutAndDrawer() {
        assertEquals("0D0A".repeat(4) + "1D5601" + "1D5600" + "1B70003C78", hex(e -> {
            e.newLines(4);
            e.partialPaperCut();
            e.fullPaperCut();
            e.openDrawer();
        }));
    }

    @Test
    public void barcodes() {
        // The length byte 05 counts the two bytes 7B42 placed before the data plus the three bytes
        // of ABC.
        assertEquals("1D68501D7702" + "1D4802" + "1D6B49" + "05" + "7B42" + "414243" + "0A",
                hex(e -> e.code128("ABC", EnumPositions.BELOW_BAR_CODE)));
        // code39 uses the other barcode form: there is no length byte, and the data ends with a
        // 00.
        assertEquals("1D68501D7702" + "1D4800" + "1D6B04" + "414243" + "00" + "0A", hex(e -> e.code39("ABC", EnumPositions.NOT_PRINT)));
        // Thirteen digits go in but only the first twelve are sent, so the length byte is 0C.
        assertEquals("1D68501D7702" + "1D4803" + "1D6B430C" + "343030363338313333333933" + "0A",
                hex(e -> e.ean13("4006381333931", EnumPositions.BOTH)));
        // Input too short for EAN-13 emits no barcode commands, only a single 00 byte.
        assertEquals("00", hex(e -> e.ean13("123", EnumPositions.BOTH)));
    }

    @Test
    public void qrCode() {
        // The store command's length 0500 is the three bytes 315030 plus the two bytes of hi.
        assertEquals("1D286B040031413200" + "1D286B0300314304" + "1D286B0300314531" + "1D286B0500315030" + "6869"
                + "1D286B0300315130", hex(e -> e.qrCode("hi", EnumQrCodeSize.SIZE_1)));
    }

    @Test
    public void imageBandsEachEndWithALineFeed() {
        // Twenty-five rows make two 24-dot bands, each with width 3 written low byte first as
        // 0300; the second band holds only row 25, which is the top bit, 80, of each column's
        // first byte.
        Bitmap bitmap = Bitmap.createBitmap(3, 25, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        assertEquals("1B33001B3300" + "1B2A210300" + "FFFFFF".repeat(3) + "0D0A" + "1B2A210300" + "800000".repeat(3) + "0D0A" + "0A",
                hex(e -> e.image(bitmap)));
    }

    @Test
    public void bitmapDataOfAnyWidthOrHeightFitsItsArray() {
        // The width 400, which is 0x0190, is written low byte first as 9001.
        Bitmap wide = Bitmap.createBitmap(400, 1, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        assertEquals("1B3300" + "1B2A219001" + "800000".repeat(400) + "0A",
                HexFormat.of().withUpperCase().formatHex(new Image().draw2PxPoint(wide)));
        Bitmap narrow = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
        narrow.eraseColor(Color.BLACK);
        // Each black pixel of the 10-pixel row becomes one 01 byte, and these sit between two runs
        // of 169 zero bytes.
        assertEquals("00".repeat(169) + "01".repeat(10) + "00".repeat(169),
                HexFormat.of().withUpperCase().formatHex(Image.GetBitmapData(narrow)));
    }
}
