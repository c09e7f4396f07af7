/*
 * A product entry with its name, description, circle_image and list of prices.
 */
package com.selrito.androidtv.mvp.data

class ProductDetail(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val circle_image: String = "",
    val price_list: List<Price> = emptyList()
)
