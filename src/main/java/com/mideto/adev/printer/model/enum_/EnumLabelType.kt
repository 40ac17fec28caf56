package com.mideto.adev.printer.model.enum_

/**
 * Each value is "width,height" in millimetres, e.g. 40mm wide by 30mm high.
 */
enum class EnumLabelType(val value: String) {
    /// <summary>
    /// 普通标签
    /// </summary>
    LABLE_NORAML("40mm,30mm"),
    /// <summary>
    /// 大标签
    /// </summary>
    LABLE_LARGE("60mm,40mm"),

    /// <summary>
    /// 普通小票
    /// </summary>
    TIP_NORMAL("70mm,38mm")
}
