/*
 * Turns JSON descriptions of print elements into typed print elements, and declares the print
 * calls that concrete printers must implement. convert2PrintItem reads each object's integer
 * "contenttype" and hands it to the matching private converter, which reads that kind's fields and
 * builds a string, image, command or goods table element. It then sorts the results by index. The
 * shared Gson instance is the only state the converters use; the instance fields hold line height,
 * print items and a data source for subclasses.
 */
package com.mideto.adev.printer

import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementAbstract
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString

/**
 * 打印抽象类（打印对外接口定义）
 */
abstract class PrinterAbstract(){
    var lineHeight : Int = 30 //行高，默认30
    var printItems  = arrayListOf<PrintElementAbstract>()
    var dataSource: Map<String, Any> = mapOf()


    //保存类反射信息，提升速度
    companion object{
        // One Gson instance shared by the image, command and goods table converters, and by the
        // parsing of table config.
        private val gson = Gson()
        /**
         * 将data数据填充到项
         */
        fun convert2PrintItem(data:List<JsonObject>):ArrayList<PrintElementAbstract>{
            // An object with an unknown contenttype is skipped. An object with no contenttype
            // makes get() return null, so asInt throws and the whole conversion fails.
            val list = ArrayList<PrintElementAbstract>()
            for(item in data){
                when{
                    item.get("contenttype").asInt ==(EnumContentType.STRING.value) ->{//string
                        list.add(convertString(item))
                    }
                    item.get("contenttype").asInt ==(EnumContentType.IMAGE.value) ->{//image
                        list.add(convertImg(item))
                    }
                    item.get("contenttype").asInt ==(EnumContentType.COMMAND.value) ->{//cmd
                        list.add(convertCmd(item))
                    }
                    item.get("contenttype").asInt ==(EnumContentType.GOODS_TABLE.value) ->{//goods table
                        list.add(convertGoodsTable(item))
                    }
                    else ->Unit
                }
            }
            // 根据Index值对元素进行排序
            if (list.size > 1) {
                // sortBy is stable, so equal indexes keep their input order: indexes 3,1,3 become
                // 1,3,3, with the two 3s in their original order.
                list.sortBy { it.index }
            }
            return list
        }

        /**
         * 转换string对象
         */
        private fun convertString(item:JsonObject):PrintElementAbstract{
            // Every key read here must be present and non-null, or the conversion throws; only
            // wordwarp is optional.
            val index =  item.get("index").asInt
            val textAlign = item.get("textalign").asInt
            val font = item.get("contentfont").asString
            val dataMember = item.get("datamember").asString
            val content = item.get("content").asString
            val format = item.get("format").asString
            val defaultContent = item.get("defaultcontent").asString

            // first throws NoSuchElementException when textalign matches no EnumTextAlign value,
            // unlike convertInt2EnumTextAlign, which falls back to LEFT.
            val textAlignItem = EnumTextAlign.values().first {
                it.value ==textAlign
            }

            var stringItem = PrintElementString(index, content, font, textAlignItem, true)
            stringItem.dataMember = dataMember
            stringItem.Format = format
            // The key is read as "wordwarp". When it is absent or JSON null, WordWrap keeps the
            // value PrintElementString gave it.
            if(item.has("wordwarp") && !item["wordwarp"].isJsonNull){
                stringItem.WordWrap = item["wordwarp"].asBoolean

            }
            return stringItem
        }

        /**
         * 转换image对象
         */
        private fun convertImg(item:JsonObject):PrintElementAbstract{
            // Gson fills the fields whose names match the JSON keys; dataMember and index are then
            // set explicitly from their lowercase keys.
            var imgItem =  gson.fromJson(item.toString(), PrintElementImage::class.java)
            imgItem.dataMember = item.get("datamember").asString
            imgItem.index = item.get("index").asInt
            return imgItem
        }

        /**
         * 转换command对象
         */
        private fun convertCmd(item:JsonObject):PrintElementAbstract{
            var cmdItem =  gson.fromJson(item.toString(), PrintElementCommand::class.java)
            cmdItem.contentType = item.get("contenttype").asInt
            // content is read as an integer, so a non-numeric content throws.
            cmdItem.content = item.get("content").asInt
            cmdItem.index = item.get("index").asInt
            return cmdItem
        }

        /**
         * 转换商品表对象
         */
        private fun convertGoodsTable(item:JsonObject):PrintElementAbstract{
            val index = item.get("index").asInt
            val headTextAlign = item.get("headtextalign").asInt
            val bodyTextAlign = item.get("bodytextalign").asInt
            val printHead = item.get("printhead").asBoolean
            val printSeparatorLine = item.get("printseparatorline").asBoolean
            // Embedded double quotes are stripped from the font strings, so a value such as
            // "\"bold\"" becomes bold.
            val headFont = item.get("headfont").asString.replace("\"","")
            val bodyFont = item.get("bodyfont").asString.replace("\"","")
            val dataMember = item.get("datamember").asString
            // config is a JSON array stored as a string and parsed a second time. Every entry must
            // be an object, or asJsonObject throws.
            val config = gson.fromJson(item.get("config").asString, JsonArray::class.java)
                .map { it.asJsonObject }
                .toCollection(ArrayList())
            // The table starts with empty data. The CENTER and LEFT alignments passed here are
            // replaced just below by the parsed head and body alignments.
            var tableItem = PrintElementGoodsDataTable(
                index = index,
                data = ArrayList<JsonObject>(),
                config = config,
                isGoodsPackageDetail = false,
                null,
                EnumTextAlign.CENTER,
                null,
                EnumTextAlign.LEFT
            )
            tableItem.dataMember = dataMember
            tableItem.HeadFont = headFont
            tableItem.BodyFont = bodyFont
            tableItem.HeadTextAlign = convertInt2EnumTextAlign(headTextAlign)
            tableItem.BodyTextAlign = convertInt2EnumTextAlign(bodyTextAlign)
            tableItem.PrintHead = printHead
            tableItem.PrintSeparatorLine = printSeparatorLine
            return tableItem
        }

        /**
         * 将int转换为EnumTextAlign类型值
         */
        private fun convertInt2EnumTextAlign(alignValue:Int): EnumTextAlign {
            // Unknown values fall back to LEFT; for example, a value that no EnumTextAlign has
            // gives LEFT.
            val  alignEnum = EnumTextAlign.values().firstOrNull {
                it.value == alignValue
            }
            return  alignEnum?:EnumTextAlign.LEFT
        }
    }

    /**
     * 打印
     * printerName : 打印机名：string 或 BluePrinter 或 USB Direct实现类
     *
     * printCount : 打印份数
     */
    abstract fun print(printerName: Any, printCount: Int , isTag: Boolean = false)


    /**
     * 打印bitmap图片
     * printerName : 打印机名：string 或 BluePrinter 或 USB Direct实现类
     *
     * printCount : 打印份数
     */
    abstract fun printBitMap(printerName: Any, img: Bitmap , printCount:Int = 1)

    /**
     * 打印指令字节
     * printerName : 打印机名：string 或 BluePrinter 或 USB Direct实现类
     */
    abstract fun print(printerName: Any, printCount: Int , buffer:ByteArray)



}
