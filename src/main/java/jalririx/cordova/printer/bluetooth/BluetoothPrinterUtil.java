/*
 * Turns the plugin's actions into printer output through one shared instance that remembers the
 * Bluetooth device chosen by findBT. Call findBT before connectBT or print, since both read that
 * device. Most print actions build ESC/POS or TSPL bytes and pass them to send, which writes them
 * over BluetoothUtils' client connection and answers the callback. print instead gives the device
 * straight to the library's receipt printer, which lays out a raw-resource template over the job's
 * data. Failures are reported through the callback as errors.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mideto.adev.printer.BluetoothUtils;
import com.mideto.adev.printer.ExtendMethodKt;
import com.mideto.adev.printer.PrinterAbstract;
import com.mideto.adev.printer.R;
import com.mideto.adev.printer.model.PrintLabel;
import com.mideto.adev.printer.model.PrintLabelItem;
import com.mideto.adev.printer.model.enum_.EnumLabelType;
import com.mideto.adev.printer.printer.escpos.LabelPrinter;
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Joins the plugin's actions to the printer library: the device that connect found, and the bytes
 * that go over BluetoothUtils' client connection.
 */
public class BluetoothPrinterUtil {

    /**
     * Indexed by the size argument from JavaScript, so 0 gives CHAR_SIZE_00 and 4 gives
     * CHAR_SIZE_11. Through pick, -1 or 10 falls back to CHAR_SIZE_00.
     */
    private static final byte[][] CHAR_SIZES = new byte[][] {
            BluetoothPrinter.CHAR_SIZE_00, BluetoothPrinter.CHAR_SIZE_01, BluetoothPrinter.CHAR_SIZE_08,
            BluetoothPrinter.CHAR_SIZE_10, BluetoothPrinter.CHAR_SIZE_11, BluetoothPrinter.CHAR_SIZE_20,
            BluetoothPrinter.CHAR_SIZE_30, BluetoothPrinter.CHAR_SIZE_31, BluetoothPrinter.CHAR_SIZE_51,
            BluetoothPrinter.CHAR_SIZE_61
    };
    /**
     * Indexed by the align argument: 0 is left, 1 is center and 2 is right. Any other number
     * prints left.
     */
    private static final byte[][] ALIGNS = new byte[][] {
            BluetoothPrinter.ESC_ALIGN_LEFT, BluetoothPrinter.ESC_ALIGN_CENTER, BluetoothPrinter.ESC_ALIGN_RIGHT
    };

    /**
     * Created on first use and then shared, so the device stored by findBT is still there for
     * later actions.
     */
    private static BluetoothPrinterUtil instance;

    /**
     * Parses the job JSON strings that print and printLabel get in args[1].
     */
    private final Gson gson = new Gson();
    /**
     * Set only by a successful findBT. A later findBT that finds no match returns false but keeps
     * the earlier device.
     */
    private BluetoothDevice device;

    /**
     * Synchronized so that two threads calling at once cannot create two instances, each with its
     * own device.
     */
    public static synchronized BluetoothPrinterUtil getInstance() {
        if (instance == null) {
            instance = new BluetoothPrinterUtil();
        }
        return instance;
    }

    /**
     * Reads the platform default adapter, not BluetoothUtils' adapter. Reports a boolean for
     * whether Bluetooth is switched on.
     */
    public void checkBTStatus(CallbackContext callbackContext) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callbackContext.error("No bluetooth adapter available");
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, adapter.isEnabled()));
        }
    }

    /**
     * Answers with the names of all bonded devices. Two devices with the same name both appear,
     * and the order is whatever the bonded set gives.
     */
    public void listBT(BluetoothPrinter plugin, CallbackContext callbackContext) {
        BluetoothAdapter adapter = BluetoothUtils.INSTANCE.getBluetoothAdapter(plugin.cordova.getActivity());
        if (adapter == null) {
            callbackContext.error("No bluetooth adapter available");
            return;
        }
        JSONArray names = new JSONArray();
        for (BluetoothDevice bonded : adapter.getBondedDevices()) {
            names.put(bonded.getName());
        }
        callbackContext.success(names);
    }

    /**
     * Keeps the paired device of that name for connect and the receipt.
     */
    public boolean findBT(BluetoothPrinter plugin, CallbackContext callbackContext, String name) {
        // Matching is exact and case-sensitive, and the first bonded device with that name wins. A
        // null name throws at name.equals. The caller decides what to do with false.
        BluetoothAdapter adapter = BluetoothUtils.INSTANCE.getBluetoothAdapter(plugin.cordova.getActivity());
        if (adapter != null) {
            for (BluetoothDevice bonded : adapter.getBondedDevices()) {
                if (name.equals(bonded.getName())) {
                    device = bonded;
                    return true;
                }
            }
        }
        return false;
    }

    public void connectBT(CallbackContext callbackContext) throws IOException {
        // Needs a device from an earlier successful findBT, because device.getName() is read for
        // the answer.
        BluetoothUtils.INSTANCE.startClientThread(device);
        callbackContext.success("Bluetooth Opened: " + device.getName());
    }

    public void disconnectBT(CallbackContext callbackContext) throws IOException {
        // The stored device is not cleared, so connectBT can reopen the same printer without
        // another findBT.
        BluetoothUtils.INSTANCE.shutdownClient();
        callbackContext.success("Bluetooth Closed");
    }

    public void printText(CallbackContext callbackContext, String msg) throws IOException {
        // A newline is added and the text is encoded in the plugin's charset, so each call prints
        // one line.
        send(callbackContext, text(msg));
    }

    public void printTextSizeAlign(CallbackContext callbackContext, String msg, Integer size, Integer align) throws IOException {
        // The size command comes first, then the alignment, then the text. For example, size 4 and
        // align 1 send CHAR_SIZE_11, then ESC_ALIGN_CENTER, then the text and a newline.
        send(callbackContext, ExtendMethodKt.AddBytes(sizeAlign(size, align), text(msg)));
    }

    public void printTitle(CallbackContext callbackContext, String msg, Integer size, Integer align) throws IOException {
        // Bold is switched off right after the text so that later prints are not bold. The whole
        // sequence is size, align, BOLD_ON, text, BOLD_OFF.
        byte[] bold = ExtendMethodKt.AddBytes(BluetoothPrinter.BOLD_ON, text(msg));
        send(callbackContext, ExtendMethodKt.AddBytes(sizeAlign(size, align), ExtendMethodKt.AddBytes(bold, BluetoothPrinter.BOLD_OFF)));
    }

    public void printBase64(CallbackContext callbackContext, String msg, Integer align) throws IOException {
        // Android's Base64.decode throws IllegalArgumentException on malformed input. Bytes that
        // decode but are not an image give a null bitmap, which printImage reports.
        byte[] decoded = Base64.decode(msg, Base64.DEFAULT);
        printImage(callbackContext, BitmapFactory.decodeByteArray(decoded, 0, decoded.length), align);
    }

    public void printImageUrl(CallbackContext callbackContext, String url, Integer align) throws IOException {
        // A bad URL or a network failure comes back as an IOException to the caller. A download
        // that is not an image is reported by printImage.
        printImage(callbackContext, fetchBitmap(url), align);
    }

    public void printPOSCommand(CallbackContext callbackContext, byte[] command) throws IOException {
        // The bytes go out unchanged, for example from hexStringToBytes.
        send(callbackContext, command);
    }

    public void printQRCode(CallbackContext callbackContext, String msg) throws IOException {
        EscPos escPos = new EscPos(BluetoothPrinter.CHARSET);
        escPos.qrCode(msg);
        send(callbackContext, escPos.getPrintContent());
    }

    /**
     * Prints the shopping receipt template with the job in args[1] as its data source.
     */
    public void print(BluetoothPrinter plugin, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The receipt is printed to the stored device by the library printer, not over
        // BluetoothUtils' client connection, so a device from findBT is enough.
        if (device == null) {
            callbackContext.error("No bluetooth printer connected");
            return;
        }
        // A missing or non-string args[1] throws JSONException before the try block, so it goes to
        // the caller rather than to the callback.
        JsonObject job = gson.fromJson(args.getString(1), JsonObject.class);
        Map<String, Object> dataSource = new HashMap<>();
        // Any failure inside this block, including logo fetching and template parsing, is caught
        // below and sent as the error text. try-with-resources closes the template stream.
        try (InputStream template = plugin.cordova.getActivity().getResources().openRawResource(R.raw.sc_shopping_receipt_template)) {
            for (Map.Entry<String, JsonElement> entry : job.entrySet()) {
                JsonElement value = entry.getValue();
                // Arrays become lists of objects for table elements, so {"goods":[{"name":"x"}]}
                // stores a one-row list. The key "logo" goes through logo(), null values are left
                // out, and other values become strings. A nested object fails in getAsString and
                // ends in the catch.
                if (value.isJsonArray()) {
                    ArrayList<JsonObject> rows = new ArrayList<>();
                    value.getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
                    dataSource.put(entry.getKey(), rows);
                } else if ("logo".equals(entry.getKey())) {
                    dataSource.put("logo", logo(value.getAsString()));
                } else if (!value.isJsonNull()) {
                    dataSource.put(entry.getKey(), value.getAsString());
                }
            }
            ArrayList<JsonObject> items = new ArrayList<>();
            // The template is one JSON array with an object for each print element.
            // convert2PrintItem turns them into elements sorted by index.
            gson.fromJson(new InputStreamReader(template, StandardCharsets.UTF_8), JsonArray.class)
                    .forEach(item -> items.add(item.getAsJsonObject()));
            // Written with the full name because the plugin class in this package is also called
            // BluetoothPrinter.
            com.mideto.adev.printer.printer.escpos.BluetoothPrinter printer =
                    new com.mideto.adev.printer.printer.escpos.BluetoothPrinter(BluetoothPrinter.CHARSET);
            printer.setPrintItems(PrinterAbstract.Companion.convert2PrintItem(items));
            printer.setDataSource(dataSource);
            printer.print(device, 1, false);
            callbackContext.success("Receipt printed");
        } catch (Exception e) {
            callbackContext.error(e.toString());
        }
    }

    /**
     * TSPL labels of the job in args[1], laid out as its "template" names.
     */
    public void printLabel(BluetoothPrinter plugin, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A missing "template" gives "", which falls through to normal labels.
        JsonObject job = gson.fromJson(args.getString(1), JsonObject.class);
        String template = job.has("template") ? job.get("template").getAsString() : "";
        // The same job is read again as a PrintLabel so that its items can be looped over.
        PrintLabel label = gson.fromJson(job, PrintLabel.class);
        LabelPrinter labelPrinter = new LabelPrinter();
        byte[] data = new byte[0];
        // TIP_NORMAL prints one tip from the whole job. LABLE_LARGE prints each item as a large
        // label, and any other name prints each item as a normal label. Item bytes are joined in
        // list order.
        if (EnumLabelType.TIP_NORMAL.name().equals(template)) {
            data = labelPrinter.printTip(job, 1);
        } else {
            for (PrintLabelItem item : label.getItems()) {
                data = ExtendMethodKt.AddBytes(data, EnumLabelType.LABLE_LARGE.name().equals(template)
                        ? labelPrinter.printLabelLarge(item, 1) : labelPrinter.printLabelNormal(item, 1, 40));
            }
        }
        // No device check here: the bytes go to whatever client connection BluetoothUtils holds.
        send(callbackContext, data);
    }

    /**
     * "1B40" gives the bytes 0x1B 0x40.
     */
    public static byte[] hexStringToBytes(String hexString) {
        // The length is halved and rounded down, so an odd-length string drops its last character,
        // and "1B4" gives only 0x1B. A non-hex pair throws NumberFormatException. "FF" parses to
        // 255, and the byte cast stores it as -1.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private void printImage(CallbackContext callbackContext, Bitmap bitmap, Integer align) {
        // BitmapFactory returns null for data it cannot decode. That case is reported instead of
        // sending anything.
        if (bitmap == null) {
            callbackContext.error("Image could not be decoded");
            return;
        }
        EscPos escPos = new EscPos(BluetoothPrinter.CHARSET);
        // The alignment is appended before the image so that it applies to the image.
        escPos.append(pick(ALIGNS, align));
        escPos.image(bitmap);
        send(callbackContext, escPos.getPrintContent());
    }

    /**
     * A URL is fetched as a Bitmap; anything else stays a local file path for the printer.
     */
    private Object logo(String logo) throws IOException {
        // Only a MalformedURLException, which a string with no known protocol such as
        // "/sdcard/logo.png" throws, keeps the string. Other IO failures propagate and fail the
        // whole receipt.
        try {
            return fetchBitmap(logo);
        } catch (MalformedURLException e) {
            return logo;
        }
    }

    private Bitmap fetchBitmap(String url) throws IOException {
        // The download runs on the calling thread, and the stream is closed once decoding ends.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private byte[] sizeAlign(Integer size, Integer align) {
        // The size bytes come before the alignment bytes.
        return ExtendMethodKt.AddBytes(pick(CHAR_SIZES, size), pick(ALIGNS, align));
    }

    /**
     * A number outside the list falls back to its first entry.
     */
    private byte[] pick(byte[][] list, Integer index) {
        // A null index throws NullPointerException when it is unboxed for the comparison.
        return index >= 0 && index < list.length ? list[index] : list[0];
    }

    private byte[] text(String msg) throws IOException {
        // getBytes(String) can throw UnsupportedEncodingException, which is why this method
        // declares IOException.
        return (msg + "\n").getBytes(BluetoothPrinter.CHARSET);
    }

    private void send(CallbackContext callbackContext, byte[] data) {
        try {
            // Any exception becomes an error with its message, which can be null. "Data Sent"
            // means only that the bytes were handed over.
            BluetoothUtils.INSTANCE.sendMessageHandle(data);
            callbackContext.success("Data Sent");
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }
}
