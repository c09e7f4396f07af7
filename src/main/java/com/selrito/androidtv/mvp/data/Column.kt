/*
 * One column card of the Find page data, with its image.
 */
package com.selrito.androidtv.mvp.data

class Column(
    val column_id: String = "",
    val parent_ids: String? = null,
    val umeng_event: String = "",
    val image: String = ""
)
