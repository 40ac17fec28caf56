import java.nio.charset.Charset;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.BluetoothPrinterStandIn;
import standin.CordovaHostStandIn;

/**
 * The start: Cordova's part for the plugin, under Robolectric, with a Bluetooth printer stand-in.
 * Each call of -Dcalls='[["action",[args...]],...]' goes to PluginManager.exec as the JavaScript
 * bridge would; -Dprinter names the paired printer, -Dgrant=false denies permission requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinterStandIn.ShadowPrinterDevice.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        BluetoothPrinterStandIn.pair(System.getProperty("printer", "Printer"));
        CordovaHostStandIn host = new CordovaHostStandIn(!"false".equals(System.getProperty("grant")));
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            String action = calls.getJSONArray(i).getString(0);
            PluginResult result = host.exec(action, calls.getJSONArray(i).getJSONArray(1).toString(), 5000);
            System.out.println(action + " -> " + (result == null ? "no answer"
                    : PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage()));
        }
        byte[] received = BluetoothPrinterStandIn.received();
        System.out.println("The printer received " + received.length + " bytes:");
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < received.length; i++) {
            hex.append(String.format(i % 32 == 31 ? "%02X%n" : "%02X ", received[i]));
        }
        System.out.println(hex);
        System.out.println(new String(received, Charset.forName("GBK")));
    }
}
