package com.mideto.adev.printer.model.enum_

/**
 * Kind of a print element, stored under "contenttype" in a template.
 */
enum class EnumContentType(val value: Int) {
    STRING(1),
    IMAGE(2),
    TABLE(3),
    COMMAND(4),
    GOODS_TABLE(5),
    IMAGE_BLOCK(6)
}
