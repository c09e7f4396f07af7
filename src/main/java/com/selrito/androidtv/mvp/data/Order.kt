/*
 * One order of the user's order list; its fields default to empty strings and isDefaultFocus to
 * false.
 */
package com.selrito.androidtv.mvp.data

class Order(
    val image: String = "",
    val time_add: String = "",
    val pay_type_desc: String = "",
    val time_finish: String = "",
    val channel_desc: String = "",
    val product_id: String = "",
    val isDefaultFocus: Boolean = false
)
