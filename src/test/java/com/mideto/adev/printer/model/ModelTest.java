/*
 * Checks the model's small parsers and presets. Font.createInstance reads size and bold from a
 * font string and tolerates surrounding quotes. setModel_40 sets the 40×30 portrait label values.
 * EnumFontSize.getByValue finds listed sizes and returns null for others.
 */
package com.mideto.adev.printer.model;

import com.mideto.adev.printer.model.enum_.EnumFontSize;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ModelTest {

    @Test
    public void fontCreateInstanceReadsSizeAndBold() {
        // The outer double quotes are accepted. "12pt" gives size 12, and "style=Bold" gives bold.
        Font bold = Font.createInstance("\"宋体, 12pt, style=Bold\"");
        assertEquals(12.0f, bold.getSize(), 0);
        assertTrue(bold.getBold());
        assertFalse(Font.createInstance("宋体, 9pt").getBold());
        // A string with no comma-separated size part throws IndexOutOfBoundsException instead of
        // using a default.
        assertThrows(IndexOutOfBoundsException.class, () -> Font.createInstance("宋体"));
    }

    @Test
    public void setModel40IsThePortraitPresetAndKeepsThePrinter() {
        PrintLabel label = new PrintLabel();
        label.setPrintname("Label");
        label.setModel_40();
        // A printer name set before the preset survives it.
        assertEquals("Label", label.getPrintname());
        assertFalse(label.getLandscape());
        assertEquals(40.0, label.getWidth(), 0);
        assertEquals(30.0, label.getHeight(), 0);
        assertEquals(55, label.getImage_Height());
        assertEquals(0.0, label.getOffset(), 0);
        // The preset's default size maps to SMALL through the size lookup.
        assertEquals(EnumFontSize.SMALL, EnumFontSize.Companion.getByValue(label.getDefaultSize()));
    }

    @Test
    public void fontSizeByValueIsNullForUnlistedSizes() {
        assertEquals(EnumFontSize.LARGE, EnumFontSize.Companion.getByValue(15));
        // 15 is listed as LARGE, while 13 is not listed and gives null without throwing.
        assertNull(EnumFontSize.Companion.getByValue(13));
    }
}
