/*
 * Keeps one TCP connection to a printer. initConnect opens the socket and caches its input and
 * output streams, sendMessage writes bytes only while all three are set, and closeConnect closes
 * them and clears the references. Call initConnect before sending, and call it again after
 * closing.
 */
package com.mideto.adev.printer

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * Socket客户端类
 */
class SocketClient(private val ip: String, private val port: Int) {

    private var din: InputStream? = null
    private var dout: OutputStream? = null
    private var sc: Socket? = null

    var progress: Progress?=null

    /**
     * The client counts as connected only when the socket and both streams are non-null.
     */
    private val isConnect: Boolean
        get() = sc != null && din !=null && dout !=null

    fun initConnect(depth:Int = 0):Boolean
    {
        // Recursing past depth 3 throws, while an IOException returns false without a retry.
        if (depth >3){
            throw Exception("连接打印机超时")
        }
        return try {
            sc = Socket(ip, port)
            din =  sc?.getInputStream() //获取输入流句柄
            dout = sc?.getOutputStream() //获取输出流句柄
            // Reads from the socket block for at most 10000 ms before timing out.
            sc?.setSoTimeout(10000)
            if(!isConnect)
            {
                initConnect(depth + 1)
            }
            else
            {
                true
            }

        }
        catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }



    fun sendMessage(message: String?): Boolean {
        // The text is encoded with Kotlin's default UTF-8; a null message stays null and returns
        // false.
        return sendMessage(message?.toByteArray())
    }


    fun sendMessage(message: ByteArray?):Boolean{
        try {
            if(isConnect && message!=null){
                dout?.write(message)
                dout?.flush()
                return true
            }
        }catch (e:IOException){
            e.printStackTrace()
        }
        return false
    }

    fun closeConnect(): Boolean {
        try {
            din?.close()
            dout?.close()
            sc?.close()
            // Clearing the references makes isConnect false, so later sends return false until the
            // next initConnect.
            sc = null
            din = null
            dout = null
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    interface Progress {
        fun notify(progressPercentage: Int)
    }

}
