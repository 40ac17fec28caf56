/*
 * Runs BluetoothUtils against Robolectric's shadow adapter. One test switches a disabled adapter
 * on and checks the discoverability request it starts. Another starts discovery and then stops it
 * with a second search call. A third checks that the reflection address lookup returns null.
 */
package com.mideto.adev.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void openBluetoothSwitchesOnAndAsksToBeDiscoverable() {
        // The adapter starts disabled so that checkBleDevice has to read false before
        // openBluetooth runs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(BluetoothUtils.INSTANCE.checkBleDevice(activity));
        BluetoothUtils.INSTANCE.openBluetooth(activity, 120);
        assertTrue(BluetoothUtils.INSTANCE.checkBleDevice(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, intent.getAction());
        // The duration passed to openBluetooth comes back as the intent's discoverable-duration
        // extra.
        assertEquals(120, intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    }

    @Test
    public void searchBluetoothStartsAndThenStopsDiscovery() {
        assertTrue(BluetoothUtils.INSTANCE.searchBluetooth(activity));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // While discovery is running, a second call returns false and stops it, so the call works
        // as a toggle.
        assertFalse(BluetoothUtils.INSTANCE.searchBluetooth(activity));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void addressByReflectionIsNullWhenTheServiceHasNoGetAddress() {
        // The shadow's service has no getAddress method, so the lookup gives null instead of
        // throwing.
        assertNull(BluetoothUtils.INSTANCE.getBtAddressByReflection());
    }
}
