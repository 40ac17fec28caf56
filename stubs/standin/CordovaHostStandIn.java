/*
 * Stand-in for the Cordova app that hosts the plugin: an Activity under Robolectric, Cordova's own
 * CordovaInterfaceImpl and PluginManager, and a web view that only keeps the plugin results that
 * Cordova hands to it. Permission requests are answered as a user would.
 */
package standin;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public final class CordovaHostStandIn {

    private final Map<String, PluginResult> results = new ConcurrentHashMap<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
    private final PluginManager pluginManager;
    private final boolean grant;
    private ShadowActivity.PermissionsRequest answered;
    private int callbackId;

    /** The plugin as an app's config.xml maps it: service BluetoothPrinter. */
    public CordovaHostStandIn(boolean grant) {
        this.grant = grant;
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.put((String) args[1], (PluginResult) args[0]);
                    }
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
                });
        pluginManager = new PluginManager(webView, cordova, Collections.singletonList(
                new PluginEntry("BluetoothPrinter", "jalririx.cordova.printer.bluetooth.BluetoothPrinter", false)));
        pluginManager.init();
    }

    /**
     * Calls the action as the JavaScript bridge does and waits up to timeoutMillis for its result;
     * null when none came.
     */
    public PluginResult exec(String action, String rawArgs, long timeoutMillis) throws Exception {
        String id = "BluetoothPrinter" + (++callbackId);
        pluginManager.exec("BluetoothPrinter", action, id, rawArgs);
        answerPermissions();
        for (long waited = 0; !results.containsKey(id) && waited < timeoutMillis; waited += 10) {
            Thread.sleep(10);
        }
        return results.get(id);
    }

    private void answerPermissions() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] grantResults = new int[request.requestedPermissions.length];
        Arrays.fill(grantResults, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        cordova.onRequestPermissionResult(request.requestCode, request.requestedPermissions, grantResults);
    }
}
