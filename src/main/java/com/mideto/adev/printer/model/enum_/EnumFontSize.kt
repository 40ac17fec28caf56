package com.mideto.adev.printer.model.enum_

enum class EnumFontSize(val value: Int) {
    /// <summary>
    /// 超微
    /// </summary>
    SUB_MICRO(7),

    /// <summary>
    /// 微
    /// </summary>
    MICRO(8),

    /// <summary>
    /// 亚小
    /// </summary>
    SUB_SMALL(9),

    /// <summary>
    /// 小
    /// </summary>
    SMALL(10),

    /// <summary>
    /// 亚正常
    /// </summary>
    SUB_NORMAL(11),

    /// <summary>
    /// 正文
    /// </summary>
    NORMAL(12),

    /// <summary>
    /// 大
    /// </summary>
    LARGE(15),

    /// <summary>
    /// 巨大
    /// </summary>
    HUGE(16);

    companion object {
        /**
         * Cached once, because values() returns a fresh array copy on every call.
         */
        private val VALUES = values()
        /**
         * Linear scan; any size not listed, such as 13 or 14, returns null.
         */
        fun getByValue(value: Int): EnumFontSize? {
            for (item in VALUES) {
                if (item.value == value) {
                    return item
                }
            }
            return null
        }
    }
}
