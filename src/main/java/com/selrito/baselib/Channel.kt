package com.selrito.baselib

import channel.PayMethod

/**
 * The distribution channel the app is built for: its id, its pay method, and whether it hides the
 * personal rows (hidePerson) and the phone binding and contact (hidePhoneLcn).
 */
enum class Channel(
    val id: Int,
    val payMethod: PayMethod,
    val hidePerson: Boolean,
    val hidePhoneLcn: Boolean
) {
    OTHER(0, PayMethod.COMMON, false, false)
}
