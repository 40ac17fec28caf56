/*
 * Keeps a single Bluetooth client connection for the whole process: the adapter comes from the
 * system BluetoothManager, discovery can be switched on and off, startClientThread builds an
 * RFCOMM socket for a device and connects it on a background thread, and the send methods write to
 * that shared socket. mSocket and mClientThread are shared state. The client thread's constructor
 * sets mSocket, and sends only work once it is non-null. shutdownClient clears both fields on its
 * own thread so a new connection can start, and a failed connect calls it too.
 */
package com.mideto.adev.printer

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.widget.Toast

import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.util.UUID

object BluetoothUtils {
    /**
     * 本机蓝牙适配器
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * 蓝牙服务套接字类
     */
    private var mServerSocket: BluetoothServerSocket? = null
    /**
     * 客户端Socket
     */
    private var mSocket: BluetoothSocket? = null
    /**
     * Non-null while a client is connecting or connected; until shutdownClient clears it,
     * startClientThread ignores any new device.
     */
    private var mClientThread: ClientThread? = null
    /**
     * 串口服务(SPP)的UUID, used when the device reports no service UUIDs.
     */
    val SERIAL_PORT: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /**
     * The first service UUID the device reports, or the serial port profile when it reports none.
     */
    fun serviceUuid(device: BluetoothDevice): UUID = device.uuids?.firstOrNull()?.uuid ?: SERIAL_PORT

    /**
     * Each call queries the BluetoothManager again and overwrites the cached mBluetoothAdapter,
     * which is null when the device has no Bluetooth adapter.
     */
    @TargetApi(18)
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        //获取蓝牙适配器对象
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        return mBluetoothAdapter
    }

    /**
     * 检查蓝牙是否可用且已开启
     */
    fun checkBleDevice(context: Context): Boolean {
        // Gives false when there is no adapter, otherwise whether it is switched on; the adapter
        // is looked up twice.
        return if (getBluetoothAdapter(context) == null) {
            false
        } else {
            getBluetoothAdapter(context)!!.isEnabled
        }
    }
    fun   openBluetooth(context: Context){
        // Asks for 3600 seconds of discoverability by default.
        openBluetooth(context,3600)
    }
    fun  openBluetooth(context: Context,time:Int)
    {
        try {
            // Switches the adapter on directly, then starts the system activity that asks the user
            // to make the device discoverable for time seconds; with no adapter, only the request
            // is sent.
            getBluetoothAdapter(context)?.enable()
            val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time)
            context.startActivity(discoverableIntent)

        }
        catch (sec: SecurityException) {
            throw sec
        }
    }
    /**
     * 搜索蓝牙设备
     */
    @Throws(SecurityException::class)
    fun searchBluetooth(context: Context): Boolean {
        try {
            // Works as a toggle: if discovery is running it is cancelled and false is returned,
            // otherwise the result of startDiscovery is returned. A null adapter throws
            // NullPointerException through the !!.
            return if (getBluetoothAdapter(context)!!.isDiscovering) {
                //停止搜索
                stopSearthBltDevice(context)
                false
            } else {
                getBluetoothAdapter(context)!!.startDiscovery()
            }
        } catch (sec: SecurityException) {
            throw sec
        }

    }

    /**
     * 停止搜索蓝牙设备
     */
    @Throws(SecurityException::class)
    fun stopSearthBltDevice(context: Context): Boolean {
        try {
            return getBluetoothAdapter(context)!!.cancelDiscovery()
        } catch (sec: SecurityException) {
            throw sec
        }

    }

    /**
     * 开启客户端
     */
    @Throws(SecurityException::class)
    fun startClientThread(device: BluetoothDevice) {
        try {
            if (mClientThread == null) {
                // The null check is repeated inside the lock so two concurrent callers cannot both
                // create and start a thread.
                synchronized(this) {
                    if (mClientThread == null) {
                        // The UUID is the device's first reported service UUID, or SPP when it
                        // reports none.
                        mClientThread = ClientThread(device, serviceUuid(device))
                        mClientThread?.start()
                    }
                }
            }
        } catch (sec: SecurityException) {
            throw sec
        }

    }


    /**
     * 客户端 : 开启客户端套接字连接服务端.
     */
    class ClientThread @Throws(SecurityException::class)
    constructor(device: BluetoothDevice, uuid: UUID) : Thread() {
        init {
            // Creating the thread already replaces the shared mSocket, before run has connected
            // it.
            try {
                //根据服务端的UUID获取Socket,与服务端Socket的UUID相同
                mSocket = device.createRfcommSocketToServiceRecord(uuid)
            } catch (sec: SecurityException) {
                throw sec
            }

        }

        override fun run() {
            // connect blocks this thread until the link is made or fails.
            try {
                //手机客户端连接远程服务端套接字
                mSocket?.connect()
            } catch (e1: SecurityException) {
                e1.printStackTrace()
            } catch (e: IOException) {
                // 连接失败: this client is closed and cleared, so a send reports no connection and
                // connect can start again.
                e.printStackTrace()
                // The identity check stops an older thread from tearing down a client that was
                // started later.
                if (mClientThread == this) shutdownClient()
            }

        }
    }

    /**
     * 客户端sendMessageHandle : 发送数据
     * @param msg
     */
    fun sendMessageHandle(context: Context, msg: String) {
        // mSocket is set as soon as a client thread is created, before connect completes, so this
        // check does not show that a connection is up.
        if (mSocket == null) {
            Toast.makeText(context, "没有连接", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val os = mSocket!!.getOutputStream()
            if (os != null) {
                // Encodes the string with the platform default charset, not the ibm850 used by the
                // ByteArray helpers.
                os.write(msg.toByteArray())
            }
            os?.flush()

        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "没有连接", Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * 蓝牙发送byte
     * @param msg
     */
    fun sendMessageHandle(msg: ByteArray) {
        // Unlike the Context overload, a missing socket is reported by throwing a plain Exception
        // instead of showing a toast.
        if (mSocket == null) {
            throw Exception("没有连接");
        }
        try {
            val os = mSocket!!.getOutputStream()
            os?.write(msg)
            os?.flush()
        } catch (e: IOException) {
            // A failed write is the caller's to report, like a missing socket.
            e.printStackTrace()
            throw e
        }
    }
    /**
     * 关闭客户端
     */
    fun shutdownClient() {
        // Runs on its own thread, so the fields are cleared asynchronously, and code that runs
        // right after this call can still see the old client and socket.
        object : Thread() {
            override fun run() {
                if (mClientThread != null) {
                    mClientThread?.interrupt()
                    mClientThread = null
                }

                if (mSocket != null) {
                    try {
                        // Closing the socket is what aborts a blocking connect; interrupt alone
                        // does not. Because mClientThread is already null, the failing thread does
                        // not call shutdownClient again.
                        mSocket?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    mSocket = null
                }
            }
        }.start()
    }

    /**
     * Reads the local adapter address through the hidden mService field and its getAddress method.
     * A missing field or method, a failed invoke or a null value gives null.
     */
    fun getBtAddressByReflection(): String? {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        var field: Field? = null
        try {
            field = BluetoothAdapter::class.java.getDeclaredField("mService")
            field.isAccessible = true
            val bluetoothManagerService = field.get(bluetoothAdapter)
            if (bluetoothManagerService == null) {
                return null
            }
            val address = bluetoothManagerService.javaClass.getMethod("getAddress")
            val obj = address.invoke(bluetoothManagerService)
            if (obj != null)
                return obj.toString()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        return null
    }
}
