package com.mideto.adev.printer.printer.escpos;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideto.adev.printer.PrinterAbstract;
import com.mideto.adev.printer.R;
import com.mideto.adev.printer.model.enum_.EnumPrintCommand;
import com.mideto.adev.printer.model.enum_.EnumTextAlign;
import com.mideto.adev.printer.model.printelment.PrintElementCommand;
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable;
import com.mideto.adev.printer.model.printelment.PrintElementString;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import standin.BluetoothPrinterStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ESCPOSPrinterTest {

    /**
     * A sending step that gets the server's port and may throw.
     */
    interface Send {
        void to(int port) throws Exception;
    }

    /** What one connection to a printer on this machine received. */
    private static byte[] receive(Send send) throws Exception {
        // Port 0 lets the system pick a free port. The backlog of 1 and the loopback address limit
        // it to the one local connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept runs in the background so that send.to can connect. readAllBytes returns only
            // when the printer closes its socket; otherwise get times out after 10 seconds.
            Future<byte[]> received = Executors.newSingleThreadExecutor().submit(() -> {
                try (Socket socket = server.accept()) {
                    return socket.getInputStream().readAllBytes();
                }
            });
            send.to(server.getLocalPort());
            return received.get(10, TimeUnit.SECONDS);
        }
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    private static String hex(String text) {
        // Expected text is encoded in GB18030, the same charset the printers are built with, so
        // Chinese text gives matching bytes.
        return hex(text.getBytes(Charset.forName("GB18030")));
    }

    /** The shopping receipt template and its data, with a separator added through the constructor. */
    private static <T extends ESCPosPrinterAbstract> T receipt(T printer) throws Exception {
        JsonArray template = JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.sc_shopping_receipt_template), StandardCharsets.UTF_8)).getAsJsonArray();
        ArrayList<JsonObject> items = new ArrayList<>();
        template.forEach(item -> items.add(item.getAsJsonObject()));
        printer.setPrintItems(PrinterAbstract.Companion.convert2PrintItem(items));
        // Index 13 puts the separator after the template's elements, as the endsWith check on
        // "欢迎再次光临" shows.
        printer.getPrintItems().add(new PrintElementCommand(13, EnumPrintCommand.ADD_SEPARATOR_LINE, null));

        Bitmap logo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.TRANSPARENT);
        // Stride 2 with a 2×2 block blackens the left two columns of both rows. The ESC * 33 image
        // then has 4 columns: the first two are C0 00 00 (top two dots), and the last two are 00
        // 00 00.
        logo.setPixels(new int[] {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK}, 0, 2, 0, 0, 2, 2);
        ArrayList<JsonObject> goods = new ArrayList<>();
        goods.add(JsonParser.parseString("{'name':'苹果','qty':'2','price':'3.50','amount':'7.00'}").getAsJsonObject());
        Map<String, Object> data = new HashMap<>();
        // "cols" gives the line width in characters that the layout uses; 48 matches 80 mm paper.
        data.put("cols", "48");
        data.put("logo", logo);
        data.put("shop_name", "小店");
        data.put("order_no", "A001");
        data.put("order_time", "10:00");
        data.put("goods", goods);
        data.put("total", "7.00");
        printer.setDataSource(data);
        return printer;
    }

    @Test
    public void printsAReceiptFromTheTemplateOverTheNetwork() throws Exception {
        ESCPOSPrinter printer = receipt(new ESCPOSPrinter("GB18030"));
        String printed = hex(receive(port -> printer.print("127.0.0.1:" + port, 1, false)));
        // Separator lines are 64 dashes between ESC M 1 and ESC M 0, followed by CRLF.
        String separator = "1B4D01" + "2D".repeat(64) + "1B4D00" + "0D0A";
        // Output opens with align left, bold off, normal size and line spacing 30. The logo is
        // centered with line spacing 0, then the spacing goes back to 30.
        assertTrue(printed, printed.startsWith("1B61001B45001D2100" + "1B331E"
                + "1B6101" + "1B33001B3300" + "1B2A210400" + "C00000C00000000000000000" + "0D0A0A" + "1B331E"));
        // In the header row each cell is padded with spaces and followed by a tab, and the row
        // sits between two separators.
        assertTrue(printed, printed.contains(hex("时间：10:00\n") + separator + "1B61001B45001D2100"
                + hex("商品" + " ".repeat(17) + "\t数量" + " ".repeat(7) + "\t单价" + " ".repeat(7) + "\t金额" + " ".repeat(7) + "\n")
                + separator));
        // The shop name is centered and bold, and GS ! 0x10 selects a larger size.
        assertTrue(printed, printed.contains("1B6101" + "1B4501" + "1D2110" + hex("小店\n")));
        assertTrue(printed, printed.contains("1B6100" + "1D2100" + hex("合计：7.00\n")));
        // Every receipt ends with four CRLF pairs and the GS V 1 cut command.
        assertTrue(printed, printed.endsWith(hex("欢迎再次光临\n") + separator + "0D0A".repeat(4) + "1D5601"));
        // netPrint with a count of 2 sends the receipt twice over one connection, with nothing in
        // between.
        assertEquals(printed + printed, hex(receive(port -> printer.netPrint("127.0.0.1", 2, false, port))));
    }

    @Test
    public void goodsTablePrintsSingleLineColumnsAloneAndDropsEmptyCells() throws Exception {
        ESCPOSPrinter printer = new ESCPOSPrinter("GB18030");
        printer.setPrintItems(PrinterAbstract.Companion.convert2PrintItem(List.of(JsonParser.parseString("{'index':1,"
                + "'contenttype':5,'headtextalign':0,'bodytextalign':0,'datamember':'goods','printhead':false,"
                + "'printseparatorline':false,'headfont':'x, 9pt','bodyfont':'x, 20pt','config':'["
                + "{\"col_dataMember\":\"name\",\"col_width\":100,\"col_isPrint\":true,\"col_singleLine\":true},"
                + "{\"col_dataMember\":\"code\",\"col_width\":25,\"col_isPrint\":false,\"col_singleLine\":false},"
                + "{\"col_dataMember\":\"qty\",\"col_width\":25,\"col_isPrint\":true,\"col_singleLine\":false},"
                + "{\"col_dataMember\":\"price\",\"col_width\":25,\"col_isPrint\":true,\"col_singleLine\":false}]'}").getAsJsonObject())));
        ArrayList<JsonObject> goods = new ArrayList<>();
        goods.add(JsonParser.parseString("{'name':'Tea','code':'6901','qty':'2','price':''}").getAsJsonObject());
        goods.add(JsonParser.parseString("{'code':'6902','qty':'1','price':'3'}").getAsJsonObject());
        printer.setDataSource(Map.of("cols", "32", "goods", goods));
        // The code column is not printed, and the header and separator are off. "Tea" prints alone
        // on its own line at the 20pt body size. qty and price are 25% of 32 columns, so 8
        // characters each: "2" plus 7 spaces. The empty price cell is dropped, and the second row
        // has no name, so no single line is printed for it.
        assertEquals("1B61001B45001D2100" + "1B331E" + "1B61001B45001D2100" + "1D2120" + hex("Tea\n")
                        + hex("2       \n") + hex("1       \t3       \n") + "0D0A".repeat(4) + "1D5601",
                hex(receive(port -> printer.print("127.0.0.1:" + port, 1, false))));
    }

    @Test
    public void elementsBuiltInCodeKeepTheirArgumentsAndDefaultFonts() throws Exception {
        // Elements built by their constructors have null fonts, so only the default style bytes
        // come before them.
        PrintElementString line = new PrintElementString(1, "", null, EnumTextAlign.LEFT, false);
        line.setDataMember("shop_name");
        ArrayList<JsonObject> config = new ArrayList<>(List.of(JsonParser.parseString("{'col_head':'商品',"
                + "'col_dataMember':'name','col_width':50,'col_isPrint':true,'col_singleLine':false}").getAsJsonObject()));
        PrintElementGoodsDataTable table = new PrintElementGoodsDataTable(2, new ArrayList<>(), config, false, null,
                EnumTextAlign.CENTER, null, EnumTextAlign.LEFT);
        table.setDataMember("goods");
        ESCPOSPrinter printer = new ESCPOSPrinter("GB18030");
        printer.setPrintItems(new ArrayList<>(List.of(line, table)));
        ArrayList<JsonObject> goods = new ArrayList<>(List.of(JsonParser.parseString("{'name':'茶'}").getAsJsonObject()));
        printer.setDataSource(Map.of("cols", "32", "shop_name", "小店", "goods", goods));
        // A column width of 50 on 32 columns gives 16 characters. Padding counts characters, not
        // display width, so "茶" gets 15 spaces.
        assertEquals("1B61001B45001D2100" + "1B331E" + "1B61001B45001D2100" + "1B6100" + hex("小店\n")
                        + "1B61001B45001D2100" + hex("茶" + " ".repeat(15) + "\n") + "0D0A".repeat(4) + "1D5601",
                hex(receive(port -> printer.print("127.0.0.1:" + port, 1, false))));
    }

    @Test
    public void opensTheCashBoxAndSendsBuffersOverTheNetwork() throws Exception {
        ESCPOSPrinter printer = new ESCPOSPrinter("GB18030");
        // The drawer pulse is ESC p 0 60 120, sent as bytes 1B 70 00 3C 78.
        assertEquals("1B70003C78", hex(receive(port -> printer.openCashBox("127.0.0.1:" + port))));
        // A buffer printed with a count of 2 is sent twice back to back.
        assertEquals("1B401B40", hex(receive(port -> printer.print("127.0.0.1:" + port, 2, new byte[] {0x1B, 0x40}))));
    }

    @Test
    @Config(shadows = BluetoothPrinterStandIn.ShadowPrinterDevice.class)
    public void bluetoothPrinterSendsTheDrawerPulseBuffersAndBitmaps() {
        BluetoothDevice device = BluetoothPrinterStandIn.pair("Printer");
        BluetoothPrinter printer = new BluetoothPrinter("GB18030");
        printer.openCashBox(device);
        printer.print(device, 2, new byte[] {0x1B, 0x40});
        Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        printer.printBitMap(device, dot, 1);
        shadowOf(device).setUuids(null);
        printer.print(device, 1, new byte[] {0x1B, 0x40});
        // The 1×1 black bitmap becomes an ESC * 33 image with one column, 80 00 00, which is the
        // top dot set. The print after setUuids(null) still delivers its 1B40.
        assertEquals("1B70003C78" + "1B401B40" + "1B33001B3300" + "1B2A210100" + "800000" + "0D0A" + "0A" + "1B40",
                hex(BluetoothPrinterStandIn.received()));
        assertEquals(0, BluetoothPrinterStandIn.connected());
    }

    @Test
    public void printsTheSameReceiptOverUsb() throws Exception {
        // The network receipt is the reference that the USB output must match byte for byte.
        byte[] network = receive(port -> receipt(new ESCPOSPrinter("GB18030")).print("127.0.0.1:" + port, 1, false));
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        UsbDeviceConnection connection = usbManager.openDevice(device);
        // The interface is claimed on the shadow connection before the printer writes to it.
        connection.claimInterface(Shadow.newInstanceOf(UsbInterface.class), true);
        InputStream outgoing = shadowOf(connection).getOutgoingDataStream();
        // Reads exactly as many bytes as the network receipt, in the background, while the USB
        // printer writes.
        Future<byte[]> usb = Executors.newSingleThreadExecutor().submit(() -> outgoing.readNBytes(network.length));
        receipt(new UsbPrinter("GB18030", Shadow.newInstanceOf(UsbEndpoint.class))).print(connection, 1, false);
        assertArrayEquals(network, usb.get(10, TimeUnit.SECONDS));
    }
}
