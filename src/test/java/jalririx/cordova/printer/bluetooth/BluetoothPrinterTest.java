package jalririx.cordova.printer.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.mideto.adev.printer.BluetoothUtils;
import com.mideto.adev.printer.ExtendMethodKt;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.BluetoothPrinterStandIn;
import standin.CordovaHostStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinterStandIn.ShadowPrinterDevice.class)
public class BluetoothPrinterTest {

    private static final Charset GBK = Charset.forName("GBK");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CordovaHostStandIn host;

    @Before
    public void setUp() {
        BluetoothPrinterStandIn.pair("Printer");
        host = new CordovaHostStandIn(true);
    }

    @After
    public void disconnect() throws Exception {
        BluetoothUtils.INSTANCE.shutdownClient();
        waitForNoClient();
    }

    /** BluetoothUtils closes its client on a thread of its own. */
    private static void waitForNoClient() throws Exception {
        for (int i = 0; i < 500 && ReflectionHelpers.getStaticField(BluetoothUtils.class, "mSocket") != null; i++) {
            Thread.sleep(10);
        }
    }

    private PluginResult exec(String action, Object... args) throws Exception {
        return host.exec(action, new JSONArray(args).toString(), 5000);
    }

    private void assertOk(PluginResult result) {
        assertEquals(result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    private byte[] connectAndPrint(String action, Object... args) throws Exception {
        assertOk(exec("connect", "Printer"));
        assertOk(exec(action, args));
        return BluetoothPrinterStandIn.received();
    }

    private static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            all = ExtendMethodKt.AddBytes(all, part);
        }
        return all;
    }

    private static byte[] textOf(String text) {
        return (text + "\n").getBytes(GBK);
    }

    @Test
    public void statusTellsTheAdapterIsOn() throws Exception {
        PluginResult result = exec("status");
        assertOk(result);
        assertEquals("true", result.getMessage());
    }

    @Test
    public void listNamesThePairedPrinters() throws Exception {
        assertEquals("[\"Printer\"]", exec("list").getMessage());
    }

    @Test
    public void printTextSendsGbkTextWithALineFeed() throws Exception {
        assertArrayEquals(textOf("Hello 你好"), connectAndPrint("printText", "Hello 你好"));
    }

    @Test
    public void connectToAnUnknownPrinterIsAnError() throws Exception {
        PluginResult result = exec("connect", "Nope");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("\"BLUETOOTH DEVICE NOT FOUND: Nope\"", result.getMessage());
    }

    @Test
    public void printingWithNoConnectionIsAnError() throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("printText", "Hello").getStatus());
        assertOk(exec("connect", "Printer"));
        assertOk(exec("disconnect"));
        disconnect();
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("printText", "Hello").getStatus());
        assertEquals(0, BluetoothPrinterStandIn.received().length);
    }

    @Test
    public void aPrinterSwitchedOffIsAnErrorUntilItIsConnectedAgain() throws Exception {
        assertOk(exec("connect", "Printer"));
        BluetoothPrinterStandIn.switchOff();
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("printText", "Lost").getStatus());
        disconnect();
        assertOk(exec("connect", "Printer"));
        waitForNoClient();
        BluetoothPrinterStandIn.pair("Printer");
        assertArrayEquals(textOf("Back"), connectAndPrint("printText", "Back"));
    }

    @Test
    public void aPrinterThatReportsNoServicesIsReachedOnTheSerialPort() throws Exception {
        shadowOf(BluetoothPrinterStandIn.pair("Printer")).setUuids(null);
        assertArrayEquals(textOf("Hello"), connectAndPrint("printText", "Hello"));
    }

    @Test
    public void printTextSizeAlignPicksSizeAndAlignmentByPlace() throws Exception {
        connectAndPrint("printTextSizeAlign", "Big", "4", "1");
        assertOk(exec("printTextSizeAlign", "Out", "10", "3"));
        assertArrayEquals(join(BluetoothPrinter.CHAR_SIZE_11, BluetoothPrinter.ESC_ALIGN_CENTER, textOf("Big"),
                        BluetoothPrinter.CHAR_SIZE_00, BluetoothPrinter.ESC_ALIGN_LEFT, textOf("Out")),
                BluetoothPrinterStandIn.received());
    }

    @Test
    public void printTitleIsBold() throws Exception {
        assertArrayEquals(join(BluetoothPrinter.CHAR_SIZE_61, BluetoothPrinter.ESC_ALIGN_RIGHT,
                        BluetoothPrinter.BOLD_ON, textOf("Title"), BluetoothPrinter.BOLD_OFF),
                connectAndPrint("printTitle", "Title", "9", "2"));
    }

    @Test
    public void printPosCommandSendsTheHexBytes() throws Exception {
        assertArrayEquals(new byte[] {0x1B, 0x40, (byte) 0xFF}, connectAndPrint("printPOSCommand", "1B40ff"));
    }

    private File blackSquare() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        File file = folder.newFile("square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Right-aligned, then ESC * 33 with 8 columns of 24 dots, the top 8 of them black. */
    private static void assertSquareImage(byte[] received) {
        String hex = new BigInteger(1, received).toString(16).toUpperCase();
        assertTrue(hex, hex.startsWith("1B61021B33001B33001B2A210800" + "FF0000FF0000FF0000FF0000"));
    }

    @Test
    public void printBase64DecodesTheImage() throws Exception {
        String base64 = Base64.encodeToString(Files.readAllBytes(blackSquare().toPath()), Base64.NO_WRAP);
        assertSquareImage(connectAndPrint("printBase64", base64, "2"));
    }

    @Test
    public void printImageUrlFetchesTheImage() throws Exception {
        assertSquareImage(connectAndPrint("printImageUrl", blackSquare().toURI().toString(), "2"));
        String missing = new File(folder.getRoot(), "missing.png").toURI().toString();
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("printImageUrl", missing, "2").getStatus());
    }

    @Test
    public void printQrCodeSendsTheData() throws Exception {
        assertTrue(new String(connectAndPrint("printQRCode", "https://example.org"), GBK).contains("https://example.org"));
    }

    @Test
    public void printJsonAnswersItsSecondArgument() throws Exception {
        assertEquals("\"b\"", exec("printJson", "a", "b").getMessage());
    }

    private static JSONObject receipt() throws Exception {
        return new JSONObject().put("template", "sc_shopping_receipt_template").put("cols", "32")
                .put("shop_name", "小店").put("order_no", "A001").put("order_time", "2026-12-17 10:00")
                .put("goods", new JSONArray().put(new JSONObject().put("name", "苹果").put("qty", "2")
                        .put("price", "3.50").put("amount", "7.00")))
                .put("total", "7.00").put("paid", "10.00").put("change", "3.00");
    }

    @Test
    public void printPosPrintsTheShoppingReceipt() throws Exception {
        String text = new String(connectAndPrint("printPOS", "", receipt().toString()), GBK);
        for (String line : new String[] {"小店\n", "订单号：A001\n", "时间：2026-12-17 10:00\n",
                "商品          \t数量    \t单价    \t金额    \n", "苹果          \t2     \t3.50  \t7.00  \n",
                "合计：7.00\n", "实收：10.00\n", "找零：3.00\n", "谢谢惠顾 小店 欢迎再次光临\n"}) {
            assertTrue(line + " in " + text, text.contains(line));
        }
        assertTrue(text, text.indexOf("小店") < text.indexOf("苹果") && text.indexOf("苹果") < text.indexOf("找零"));
    }

    @Test
    public void printPosWithALogoAsksForPermissionsFirst() throws Exception {
        String job = receipt().put("logo", blackSquare().getPath()).toString();
        PluginResult denied = new CordovaHostStandIn(false).exec("printPOS", new JSONArray().put("").put(job).toString(), 5000);
        assertEquals(PluginResult.Status.ERROR.ordinal(), denied.getStatus());
        assertEquals(0, BluetoothPrinterStandIn.received().length);
        byte[] printed = connectAndPrint("printPOS", "", job);
        assertTrue(new String(printed, GBK).contains("订单号：A001"));
        assertTrue(new String(printed, GBK).contains("\u001B*!\u0008\u0000"));
    }

    @Test
    public void printLabelPrintsLargeLabels() throws Exception {
        String job = new JSONObject().put("template", "LABLE_LARGE")
                .put("items", new JSONArray().put(new JSONObject().put("name", "茶").put("code", "6901"))).toString();
        String tspl = new String(connectAndPrint("printLabel", "", job), GBK);
        assertTrue(tspl, tspl.startsWith("SIZE 60mm,40mm\r\n") && tspl.contains("\"茶\"") && tspl.endsWith("PRINT 1\r\n"));
        PluginResult cutShort = exec("printLabel", "", "{\"template\":\"LABLE_LARGE\",\"items\":[");
        assertEquals(PluginResult.Status.ERROR.ordinal(), cutShort.getStatus());
    }

    @Test
    public void printPosOfAnotherTemplatePrintsALabel() throws Exception {
        String job = new JSONObject().put("template", "TIP_NORMAL").put("store_name", "小店").put("name", "茶")
                .put("code", "6901").toString();
        String tspl = new String(connectAndPrint("printPOS", "", job), GBK);
        assertTrue(tspl, tspl.startsWith("SIZE 70mm,38mm\r\n") && tspl.contains("BARCODE 50,220,\"128\",30,1,0,2,2,\"6901\""));
    }
}
