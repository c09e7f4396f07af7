package com.selrito.androidtv.mvp.data

/** One agreement row: [type] 0 is a header, 2 a title, anything else body text. */
class AgreementLocalData(val type: Int = 0, val content: String = "")
