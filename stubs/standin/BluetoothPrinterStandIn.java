/*
 * Stand-in for a Bluetooth receipt printer, built on Robolectric's Bluetooth shadows: a paired
 * device of the given name on a switched-on adapter. Every RFCOMM socket opened to it is a new
 * socket whose output is drained, and the bytes are kept. It can be switched off. Use it with
 * @Config(shadows = BluetoothPrinterStandIn.ShadowPrinterDevice.class).
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.mideto.adev.printer.BluetoothUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import static org.robolectric.Shadows.shadowOf;

public final class BluetoothPrinterStandIn {

    private static final List<PipedInputStream> SINKS = new CopyOnWriteArrayList<>();
    private static final List<BluetoothSocket> SOCKETS = new CopyOnWriteArrayList<>();
    private static volatile boolean off;
    private static final ByteArrayOutputStream RECEIVED = new ByteArrayOutputStream();
    private static Thread drain;

    private BluetoothPrinterStandIn() {
    }

    /** Switches the adapter on and pairs one printer of that name; forgets what was received. */
    public static BluetoothDevice pair(String name) {
        synchronized (RECEIVED) {
            SINKS.clear();
            RECEIVED.reset();
        }
        SOCKETS.clear();
        off = false;
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setUuids(new ParcelUuid[] {new ParcelUuid(BluetoothUtils.INSTANCE.getSERIAL_PORT())});
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        adapter.setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Everything the printer has received so far, the bytes still in the pipes included. */
    public static byte[] received() {
        synchronized (RECEIVED) {
            SINKS.forEach(BluetoothPrinterStandIn::readAvailable);
            return RECEIVED.toByteArray();
        }
    }

    /** The links open so far drop, and every later connect fails, until pair is called again. */
    public static void switchOff() throws IOException {
        off = true;
        synchronized (RECEIVED) {
            for (PipedInputStream sink : SINKS) {
                readAvailable(sink);
                sink.close();
            }
        }
    }

    /** How many of the sockets opened to the printer are still connected. */
    public static long connected() {
        return SOCKETS.stream().filter(BluetoothSocket::isConnected).count();
    }

    private static synchronized void drain(PipedInputStream sink) {
        SINKS.add(sink);
        if (drain == null) {
            drain = new Thread(() -> {
                while (true) {
                    synchronized (RECEIVED) {
                        SINKS.forEach(BluetoothPrinterStandIn::readAvailable);
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "printer-stand-in");
            drain.setDaemon(true);
            drain.start();
        }
    }

    /** Reads only what is there, so a writer thread that has ended does not break the pipe. */
    private static void readAvailable(PipedInputStream sink) {
        try {
            for (int n = sink.available(); n > 0; n = sink.available()) {
                byte[] buffer = new byte[n];
                RECEIVED.write(buffer, 0, sink.read(buffer));
            }
        } catch (IOException e) {
            SINKS.remove(sink);
        }
    }

    /** Gives each RFCOMM connection a socket of its own, drained by the printer. */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
            if (off) {
                shadowSocket.setConnectException(new IOException("The printer is off"));
                try {
                    socket.close();
                    shadowSocket.getOutputStreamSink().close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return socket;
            }
            SOCKETS.add(socket);
            drain(shadowSocket.getOutputStreamSink());
            return socket;
        }
    }
}
