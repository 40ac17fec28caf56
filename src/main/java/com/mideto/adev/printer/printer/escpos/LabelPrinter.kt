/*
 * Builds TSPL label jobs as byte arrays for three layouts: a small product label, a large label
 * rotated 90 degrees and a price tip filled from a JSON object. Each public method creates a fresh
 * TsplPrinter and queues setup commands in the order SIZE, GAP, DIRECTION, REFERENCE, CLS. It then
 * adds TEXT and BARCODE commands and calls finish, which appends PRINT with the copy count and
 * returns the gb2312-encoded bytes. No printer state survives between calls; the two gap strings
 * are the only shared fields.
 */
package com.mideto.adev.printer.printer.escpos

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.PrintLabelItem
import com.mideto.adev.printer.model.enum_.EnumLabelType

class LabelPrinter{

    //标签间隙
    private val gapDefaultM="2mm"
    /**
     * Every layout passes these two values as the m and n of its GAP command.
     */
    private val gapDefaultN="0mm"

    /**
     * 小标签打印
     * @param item 打印参数
     * @param printCount 打印数量
     * @param startX x起始坐标
     */
    fun printLabelNormal(item: PrintLabelItem,printCount:Int=1, startX: Int = 40):ByteArray{
        val printer=TsplPrinter()
            // The enum value holds "width,height", so the split yields the SIZE arguments in that
            // order; a value without a comma makes size[1] throw.
            val size = EnumLabelType.LABLE_NORAML.value.split(",")
            printer.setSIZE(size[0],size[1] )
            printer.setGAP(gapDefaultM, gapDefaultN)
            printer.setDIRECTION(0)
            printer.setREFERENCE(0,0)
            // CLS comes after the setup commands so that the drawing commands below start from an
            // empty image buffer.
            printer.CLS()
            /**商品名称*/
            item.name?.let {
                // Y positions are fixed, so a null field leaves its row blank rather than moving
                // later rows up.
                printer.printText(startX,20,it,0,1,1)
            }
            /**商品售价*/
            item.sale_price?.let {
                printer.printText(startX,70,"商品售价:￥${it}",0,1,1)
            }
            /**商品条码*/
            item.code?.let {
                printer.printBarCode(startX,100,100,"128",0,it)
            }

        return printer.finish(printCount)
    }

    /**
     * 大标签打印，内容旋转90度
     * @param item 打印参数
     * @param printCount 打印数量
     */
    fun printLabelLarge(item: PrintLabelItem,printCount: Int=1):ByteArray{
        val printer=TsplPrinter()
            val size = EnumLabelType.LABLE_LARGE.value.split(",")
            printer.setSIZE(size[0],size[1])
            printer.setGAP(gapDefaultM, gapDefaultN)
            printer.setDIRECTION(0)
            printer.setREFERENCE(0,0)
            printer.CLS()
            // startX moves left as each rotated item is printed. With name, price and code all
            // present, they print at 400, 350 and 300, and the dates then print at 300-100-50=150.
            // A missing field uses no column.
            var startX:Int=400
            var baseGap:Int=50

            /**商品名称*/
            item.name?.let {
                printer.printText(startX,50,it,90,1,2)
                startX=startX-baseGap
            }
            /**商品售价*/
            item.sale_price?.let {
                printer.printText(startX,50,"商品售价:￥${it}",90,1,2)
                startX=startX-baseGap
            }
            /**商品条码*/
            item.code?.let {
                val codeHeight=100
                val codeToTextGap=50
                printer.printBarCode(startX,140,codeHeight,"128",90,it)
                startX=startX-codeHeight-codeToTextGap
            }
            /**商品生产日期*/
            item.commodityDate?.let {
                val top=50
                printer.printText(startX,top,"生产日期:$it",90,1,1)
            }
            /**商品保质期至*/
            item.commodityEndDate?.let {
                // Both dates share the current startX, so they form one column, with the
                // production date starting at 50 and the expiry date at 310.
                val top=310
                printer.printText(startX,top,"保质期:$it",90,1,1)
            }

        return printer.finish(printCount)
    }

    //打印 标签
    /**
     * @param data 标签内容
     * @param printCount 打印次数
     */
    fun printTip(data: JsonObject, printCount: Int=1):ByteArray{
        val printer=TsplPrinter()
        val size = EnumLabelType.TIP_NORMAL.value.split(",")
        printer.setSIZE(size[0],size[1])
        printer.setGAP(gapDefaultM, gapDefaultN)
        // This is the only layout that uses direction 1; the other two use 0.
        printer.setDIRECTION(1)
        printer.setREFERENCE(0,0)
        printer.CLS()
        //首行
        //商家名 数据
        val storeName=data["store_name"].asString
        printer.printText(20,40,storeName,0,1,1)
        //商品名称
        val commodityNamestr=data["name"].asString
        printer.printText(70,80,commodityNamestr,0,1,2)
        val commodityCode=data["code"].asString
        //打印条码
        printer.printBarCode(50,220,30,"128",0,commodityCode)
        //售价，会员价
        val vipName=data.jObjElementStrValue("vip_name")
        val salePrice=data.jObjElementStrValue("sale_price")
        val saleName=data.jObjElementStrValue("sale_name")
        val vipPrice=data.jObjElementStrValue("vip_price")
        // With a VIP name, the sale price is printed small and the VIP price is printed at double
        // size. Otherwise the sale price alone gets the large print.
        if (vipName.isNotEmpty()){
            printer.printText(320,170,"${saleName}:  $salePrice",0,1,1)
            printer.printText(320,200,"${vipName}:",0,1,1)
            printer.printText(380,230,vipPrice,0,2,2)
        }else{
            printer.printText(350,200,"${saleName}:",0,1,1)
            printer.printText(380,230,salePrice,0,2,2)
        }
        //货位、单位、规格、等级
        val local=data.jObjElementStrValue("local")
        val unitname=data.jObjElementStrValue("unit_name")
        val specstr=data.jObjElementStrValue("spec")
        val levelstr=data.jObjElementStrValue("level")
        printer.printText(70,150,local,0,1,1)
        printer.printText(200,150,unitname,0,1,1)
        printer.printText(70,180,specstr,0,1,1)
        printer.printText(200,180,levelstr,0,1,1)

        return printer.finish(printCount)
    }

    /**获模型中取字段，无值时返回空字符串*/
    private fun JsonObject.jObjElementStrValue(key:String):String{
        // An absent key and a JSON null both give "", so the empty check at the vip_name branch
        // covers both cases.
        return if (has(key).not()){
            ""
        }else{
            if (get(key).isJsonNull){
                ""
            }else{
                get(key).asString
            }
        }
    }
}
