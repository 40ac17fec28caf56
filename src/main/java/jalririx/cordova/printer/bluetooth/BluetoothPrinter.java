/*
 * Cordova plugin entry point that maps JavaScript action names to calls on the
 * BluetoothPrinterUtil singleton, passing each call's CallbackContext so the result is reported
 * back to the JavaScript caller. Most actions read string arguments from the JSONArray, parse the
 * numeric ones with Integer.parseInt, and turn an IOException into an error reply carrying the
 * exception message. The printPOS action branches on the "template" field of the JSON in args[1].
 * A shopping receipt with a logo first checks three permissions and keeps args and callback in
 * fields, so that onRequestPermissionResult can resume the print under request code 102. Other
 * templates, and the printLabel action, run printLabel on the Cordova thread pool.
 */
package jalririx.cordova.printer.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BluetoothPrinter extends CordovaPlugin {

    private static final String LOG_TAG = "BluetoothPrinter";

    static final String CHARSET = "GBK";

    public static final byte[] CODIFICATION = new byte[] { 0x1B, 0X4D, 1 };
    public static final byte[] ESC_ALIGN_LEFT = new byte[] { 0x1B, 0x61, 0 };
    public static final byte[] ESC_ALIGN_RIGHT = new byte[] { 0x1B, 0x61, 2 };
    public static final byte[] ESC_ALIGN_CENTER = new byte[] { 0x1B, 0x61, 1 };
    public static final byte[] CHAR_SIZE_00 = new byte[] { 0x1B, 0x21, 0x00 };
    public static final byte[] CHAR_SIZE_01 = new byte[] { 0x1B, 0x21, 0x01 };
    public static final byte[] CHAR_SIZE_08 = new byte[] { 0x1B, 0x21, 0x08 };
    public static final byte[] CHAR_SIZE_10 = new byte[] { 0x1B, 0x21, 0x10 };
    public static final byte[] CHAR_SIZE_11 = new byte[] { 0x1B, 0x21, 0x11 };
    public static final byte[] CHAR_SIZE_20 = new byte[] { 0x1B, 0x21, 0x20 };
    public static final byte[] CHAR_SIZE_30 = new byte[] { 0x1B, 0x21, 0x30 };
    public static final byte[] CHAR_SIZE_31 = new byte[] { 0x1B, 0x21, 0x31 };
    public static final byte[] CHAR_SIZE_51 = new byte[] { 0x1B, 0x21, 0x51 };
    public static final byte[] CHAR_SIZE_61 = new byte[] { 0x1B, 0x21, 0x61 };
    public static final byte   LINE_FEED = 10;

    public static final byte[] UNDERL_OFF = { 0x1B, 0x2D, 0};
    public static final byte[] UNDERL_ON = { 0x1B, 0x2D, 1};
    public static final byte[] UNDERL2_ON = { 0x1B, 0x2D, 2 };
    public static final byte[] BOLD_OFF = new byte[]{0x1B,0x45,0};
    public static final byte[] BOLD_ON = new byte[]{0x1B,0x45,1};
    public static final byte[] FONT_A = new byte[] { 0x1B,  77,  0 };
    public static final byte[] FONT_B = new byte[] { 0x1B,  77,  1 };

    /**
     * These are checked together in verifyOtherPermissions and requested together when any one is
     * missing.
     */
    private static String[] OTHER_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;

    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    /**
     * These hold the pending printPOS request between execute and onRequestPermissionResult. A
     * later printPOS with a logo replaces them, so the permission result resumes the most recent
     * such request.
     */
    JSONArray args;
    CallbackContext callbackContext;
    int counter;
    Bitmap bitmap;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("status")) {
            BluetoothPrinterUtil.getInstance().checkBTStatus(callbackContext);

        } else if (action.equals("list")) {
            Log.v(LOG_TAG, "list");
            BluetoothPrinterUtil.getInstance().listBT(this, callbackContext);

        } else if (action.equals("connect")) {
            Log.v(LOG_TAG, "connect");
            // A missing argument makes getString throw JSONException, which is not caught here and
            // leaves execute through its throws clause.
            String name = args.getString(0);
            // The lookup is by name. An IOException while connecting is answered as an error.
            if (BluetoothPrinterUtil.getInstance().findBT(this, callbackContext, name)) {
                try {
                    BluetoothPrinterUtil.getInstance().connectBT(callbackContext);
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getMessage());
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            } else {
                callbackContext.error("BLUETOOTH DEVICE NOT FOUND: " + name);
            }

        } else if (action.equals("disconnect")) {
            Log.v(LOG_TAG, "disconnect");
            try {
                BluetoothPrinterUtil.getInstance().disconnectBT(callbackContext);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printText")) {
            Log.v(LOG_TAG, "printText");
            try {
                String msg = args.getString(0);
                BluetoothPrinterUtil.getInstance().printText(callbackContext, msg);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printTextSizeAlign")) {
            Log.v(LOG_TAG, "printTextSizeAlign");
            try {
                String msg = args.getString(0);
                // Integer.parseInt throws the unchecked NumberFormatException on text such as
                // "big". Only IOException is caught below, so that exception propagates out of
                // execute instead of reaching the callback.
                Integer size = Integer.parseInt(args.getString(1));
                Integer align = Integer.parseInt(args.getString(2));
                BluetoothPrinterUtil.getInstance().printTextSizeAlign(callbackContext, msg, size, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printBase64")) {
            try {
                String msg = args.getString(0);
                Integer alignment = Integer.parseInt(args.getString(1));
                BluetoothPrinterUtil.getInstance().printBase64(callbackContext, msg, alignment);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printImageUrl")) {
            try {
                String msg = args.getString(0);
                Integer alignment = Integer.parseInt(args.getString(1));
                BluetoothPrinterUtil.getInstance().printImageUrl(callbackContext, msg, alignment);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printTitle")) {
            try {
                String msg = args.getString(0);
                Integer size = Integer.parseInt(args.getString(1));
                Integer align = Integer.parseInt(args.getString(2));
                BluetoothPrinterUtil.getInstance().printTitle(callbackContext, msg, size, align);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printPOSCommand")) {
            try {
                String cmd = args.getString(0);
                // The command arrives as a hex string and is converted by the static helper before
                // the byte array is passed on.
                byte[] command = BluetoothPrinterUtil.hexStringToBytes(cmd);
                BluetoothPrinterUtil.getInstance().printPOSCommand(callbackContext, command);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("printQRCode")) {
            try {
                String msg = args.getString(0);
                BluetoothPrinterUtil.getInstance().printQRCode(callbackContext, msg);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }

        } else if (action.equals("printJson")) {
            // Nothing is printed for this action. The second argument is echoed back unchanged as
            // the success result.
            callbackContext.success(args.getString(1));
        } else if (action.equals("printPOS")) {
            Log.v(LOG_TAG,"printPOS");
            // Only index 1 is read for printPOS. The JSON string there is parsed into a Gson tree
            // so that single fields can be tested with has().
            String obj = args.getString(1);
            JsonObject jsonObject = new Gson().fromJson(obj,JsonObject.class);
            // A missing "template" field becomes the empty string, which matches no template and
            // so takes the printLabel branch below.
            String templateType = jsonObject.has("template") ? jsonObject.get("template").getAsString():"";
            if ("sc_shopping_receipt_template".equals(templateType)){
                Log.v(LOG_TAG,"print()");
                // With no logo, or an empty one, the permission check is skipped and print runs at
                // once.
                String image = jsonObject.has("logo") ? jsonObject.get("logo").getAsString():"";
                if (TextUtils.isEmpty(image)) {
                    // print runs on the thread that called execute, unlike the printLabel branch,
                    // which is handed to the thread pool.
                    BluetoothPrinterUtil.getInstance().print(this,args,callbackContext);
                }else{
                    // When this is false, print is not called here. It runs only after the
                    // permission result arrives, with the args and callback kept here.
                    this.args = args;
                    this.callbackContext = callbackContext;
                    // verifyOtherPermissions returns true only when every permission is already
                    // granted. When it returns false it has already sent the request.
                    if (verifyOtherPermissions()){
                        BluetoothPrinterUtil.getInstance().print(this,args,callbackContext);
                    }
                }
            }else{
                // Inside the lambda, args and callbackContext are the method parameters, which
                // shadow the fields of the same names. execute returns true before printLabel
                // finishes, and the outcome arrives later through the callback.
                cordova.getThreadPool().execute(() -> {
                    // Runs on the Cordova thread pool, not the calling thread. An exception stops
                    // here and is answered as an error.
                    try {
                        Log.v(LOG_TAG,"printLabel()");
                        BluetoothPrinterUtil.getInstance().printLabel(this,args,callbackContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                });
            }
        } else if (action.equals("printLabel")) {
            // The same call as the printPOS fallback, reached directly by action name without
            // reading any template field.
            cordova.getThreadPool().execute(() -> {
                try {
                    Log.v(LOG_TAG,"printLabel()");
                    BluetoothPrinterUtil.getInstance().printLabel(this,args,callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                }
            });
        } else {
            // Cordova answers a name not matched above as an invalid action.
            return false;
        }
        // True tells Cordova that the action was recognized. The actual result goes through
        // callbackContext, and for the pooled branches it arrives after this return.
        return true;
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v(LOG_TAG,"onRequestPermissionResult ");
        // 102 must match the code passed to requestPermissions in verifyOtherPermissions. Results
        // for any other code are ignored.
        if (requestCode == 102) {
            // If any permission is denied, the stored callback gets an error and print does not run.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.v(LOG_TAG, "Permission Denied: " + permissions[i]);
                    callbackContext.error("Permission Denied: " + permissions[i]);
                    return;
                }
            }
            try {
                // The stored fields are used because the execute call that started this request
                // has already returned.
                BluetoothPrinterUtil.getInstance().print(this,args,callbackContext);
            } catch (JSONException e) {
                Log.e(LOG_TAG,e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        }
    }

    /**
     * granted is combined with &&, so once one check fails the remaining hasPermission calls are
     * skipped. For example, if INTERNET is granted but READ_EXTERNAL_STORAGE is not, granted turns
     * false on the second entry, WRITE_EXTERNAL_STORAGE is never checked, and all three are
     * requested.
     */
    public boolean verifyOtherPermissions(){
        boolean granted = true;
        for (String permission : OTHER_PERMISSIONS) {
            granted = granted&&cordova.hasPermission(permission);
        }
        if (!granted){
            // All three permissions are requested even if some are already held. The answer
            // arrives asynchronously in onRequestPermissionResult, not as this method's return
            // value.
            cordova.requestPermissions(this, 102, OTHER_PERMISSIONS);
        }
        return granted;
    }
}
