package com.mideto.adev.printer.printer.escpos

import java.nio.charset.Charset
import java.util.ArrayList

/**
 *  TSPL打印机 打印命令
 * */
class TsplPrinter(){
    /**
     * This is a read-only List, so each += builds a new list rather than appending in place.
     */
    var cmdList: List<String> = ArrayList()

    fun finish(printCount: Int=1):ByteArray{
        // Commands, including Chinese text, are encoded as GB2312.
        val charSet= Charset.forName("gb2312")
        // PRINT must come last, after all drawing commands, and prints the buffer printCount
        // times.
        cmdList+="PRINT $printCount\r\n"
        var toArray= kotlin.ByteArray(0)
        cmdList.forEach {
             toArray= toArray.plus(
                 it.toByteArray(charSet)
             )
        }
        // The command list is emptied after building, so the same instance starts the next label
        // from nothing.
        clear()
        return toArray
    }

    fun clear(){
        cmdList = ArrayList()
    }

    //打印参数 尺寸
    /***
     * 标签尺寸
     * @param width 宽度
     * @param height 高度
     */
    fun setSIZE(width:String,height:String) {
        cmdList+="SIZE $width,$height\r\n"
    }

    /**打印参数 打印方向
     * @param v 0:正向打印, 1:反向打印
     */
    fun setDIRECTION(v:Int) {
        cmdList+="DIRECTION $v\r\n"
    }

    /**
     * 标签间隙
     * @param m 标签之间的间隙距离
     * @param n 间隙的偏移距离
     */
    fun setGAP(m:String,n:String) {
        cmdList+="GAP $m,$n\r\n"
    }

    /***
     * 打印浓度
     * @param density 默认8  */
    fun setDENSITY(density:Int=8) {
        cmdList+="DENSITY $density\r\n"
    }

    /**原点坐标 默认（0,0）
     * @param x  横向点距离
     * @param y 纵向点距离
     * **/
    fun setREFERENCE(x:Int=0,y:Int=0) {
        cmdList+="REFERENCE $x,$y\r\n"
    }

    /**清除图像缓冲区 */
    fun CLS() {
        cmdList+="CLS\r\n"
    }

    /**文本打印 使用TSS24.BF2字体
     * @param x  横向 点距离
     * @param y  纵向 点距离
     * @param text 文本
     * @param rotation 旋转角度
     * @param xMultiplication 横向放大倍数
     * @param yMultiplication 纵向放大倍数
     * **/
    fun printText(x:Int,y:Int,text:String,rotation:Int=0,xMultiplication:Int=1,yMultiplication:Int=1) {
        cmdList+="TEXT $x,$y,\"TSS24.BF2\",$rotation,$xMultiplication,$yMultiplication,\"${escape(text)}\"\r\n"
    }
    /**文本打印 指定字体
     * @param x  横向 点距离
     * @param y  纵向 点距离
     * @param font  字体
     * @param text 文本
     * @param rotation 旋转角度
     * @param xMultiplication 横向放大倍数
     * @param yMultiplication 纵向放大倍数
     * **/
    fun printText(x:Int,y:Int,font:String,text:String,rotation:Int=0,xMultiplication:Int=1,yMultiplication:Int=1) {
        cmdList+="TEXT $x,$y,\"$font\",$rotation,$xMultiplication,$yMultiplication,\"${escape(text)}\"\r\n"
    }


    /***BARCODE：打印条码命令，条码下方打印可读文本，窄条与宽条均为2点
     *@param x 横向 点位置
     *@param y 纵向 点位置
     *@param height 条码高度 点
     *@param codeType 条码类型
     *@param rotation 旋转角度
     *@param code 条码内容
     */
    fun printBarCode(x:Int,y:Int,height:Int,codeType: String,rotation:Int=0,code:String) {
        // The fixed arguments print readable text below the code and set both narrow and wide bars
        // to 2 dots.
        cmdList+="BARCODE $x,$y,\"$codeType\",$height,1,$rotation,2,2,\"${escape(code)}\"\r\n"
    }

    /** A double quote inside a quoted field is sent as TSPL's escape \["]. */
    private fun escape(field: String) = field.replace("\"", "\\[\"]")

}
