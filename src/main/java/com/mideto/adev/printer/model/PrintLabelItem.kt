/*
 * Carries one goods item's label text: name, code, retail price, and production and expiry dates,
 * each a nullable string.
 */
package com.mideto.adev.printer.model

class PrintLabelItem {

    /**
     * 商品名称
     */
    var name: String? = null
    /**
     * 商品标识码
     */
    var code: String? = null
    /**
     * 标签零售价
     */
    var sale_price: String? = null
    /**
     * 商品生产日期
     */
    var commodityDate: String? = null
    /**
     * 商品保质期至
     */
    var commodityEndDate: String? = null
}
