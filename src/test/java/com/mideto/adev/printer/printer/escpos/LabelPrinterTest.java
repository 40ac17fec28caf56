/*
 * Checks the TSPL text that LabelPrinter builds for its normal, large and tip labels by decoding
 * the bytes as GB2312 and comparing whole command scripts. Each case fixes one rule: double quotes
 * in text are escaped, a null name drops its line, and the tip prints a member price on lines of
 * its own.
 */
package com.mideto.adev.printer.printer.escpos;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideto.adev.printer.model.PrintLabelItem;

import java.nio.charset.Charset;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LabelPrinterTest {

    /**
     * Page setup that follows SIZE in every script; %d is the DIRECTION value, 0 for both item
     * labels and 1 for the tip.
     */
    private static final String SETUP = "GAP 2mm,0mm\r\nDIRECTION %d\r\nREFERENCE 0,0\r\nCLS\r\n";

    /**
     * Decoding as GB2312 turns the Chinese text back into characters, so a failing assertion shows
     * a readable script.
     */
    private static String tspl(byte[] bytes) {
        return new String(bytes, Charset.forName("gb2312"));
    }

    /**
     * Only the date varies between tests: null for the normal label, and set for the large one,
     * whose script then ends with a date line.
     */
    private static PrintLabelItem item(String date) {
        PrintLabelItem item = new PrintLabelItem();
        item.setName("茶");
        item.setSale_price("5.00");
        item.setCode("6901");
        item.setCommodityDate(date);
        return item;
    }

    @Test
    public void normalLabelEscapesDoubleQuotes() {
        PrintLabelItem item = item(null);
        item.setName("大\"红\"袍");
        // The 2 becomes PRINT 2, and the 40 is the x of every TEXT and BARCODE; each double quote
        // in the name is written as \["].
        assertEquals("SIZE 40mm,30mm\r\n" + String.format(SETUP, 0)
                + "TEXT 40,20,\"TSS24.BF2\",0,1,1,\"大\\[\"]红\\[\"]袍\"\r\n"
                + "TEXT 40,70,\"TSS24.BF2\",0,1,1,\"商品售价:￥5.00\"\r\n"
                + "BARCODE 40,100,\"128\",100,1,0,2,2,\"6901\"\r\n"
                + "PRINT 2\r\n", tspl(new LabelPrinter().printLabelNormal(item, 2, 40)));
    }

    @Test
    public void largeLabelStepsItsColumnsLeft() {
        PrintLabelItem item = item("2026-12-01");
        item.setName(null);
        // With a null name no name line is written, and the rotated columns step left from x 400
        // to 350 to 200.
        assertEquals("SIZE 60mm,40mm\r\n" + String.format(SETUP, 0)
                + "TEXT 400,50,\"TSS24.BF2\",90,1,2,\"商品售价:￥5.00\"\r\n"
                + "BARCODE 350,140,\"128\",100,1,90,2,2,\"6901\"\r\n"
                + "TEXT 200,50,\"TSS24.BF2\",90,1,1,\"生产日期:2026-12-01\"\r\n"
                + "PRINT 1\r\n", tspl(new LabelPrinter().printLabelLarge(item, 1)));
    }

    @Test
    public void tipShowsTheMemberPriceWhenGiven() {
        JsonObject data = JsonParser.parseString("{'store_name':'小店','name':'茶','code':'6901','sale_name':'售价',"
                + "'sale_price':'5.00','vip_name':'会员价','vip_price':'4.50','unit_name':'杯','spec':null}").getAsJsonObject();
        // Four TEXT lines at y 150 and 180 are written though only the unit has a value here; the
        // other three hold empty text.
        assertEquals("SIZE 70mm,38mm\r\n" + String.format(SETUP, 1)
                + "TEXT 20,40,\"TSS24.BF2\",0,1,1,\"小店\"\r\n"
                + "TEXT 70,80,\"TSS24.BF2\",0,1,2,\"茶\"\r\n"
                + "BARCODE 50,220,\"128\",30,1,0,2,2,\"6901\"\r\n"
                + "TEXT 320,170,\"TSS24.BF2\",0,1,1,\"售价:  5.00\"\r\n"
                + "TEXT 320,200,\"TSS24.BF2\",0,1,1,\"会员价:\"\r\n"
                + "TEXT 380,230,\"TSS24.BF2\",0,2,2,\"4.50\"\r\n"
                + "TEXT 70,150,\"TSS24.BF2\",0,1,1,\"\"\r\n"
                + "TEXT 200,150,\"TSS24.BF2\",0,1,1,\"杯\"\r\n"
                + "TEXT 70,180,\"TSS24.BF2\",0,1,1,\"\"\r\n"
                + "TEXT 200,180,\"TSS24.BF2\",0,1,1,\"\"\r\n"
                + "PRINT 1\r\n", tspl(new LabelPrinter().printTip(data, 1)));
    }
}
