package com.selrito.androidtv.mvp.data

/**
 * A product of the product list or point exchange page: a single product, or a bundle when
 * [da_bao] holds. [point] is its price in gold beans, [price_list] its prices in money.
 */
class Product(
    val id: String = "",
    val da_bao: Boolean = false,
    val name: String = "",
    val description: String = "",
    val image: String = "",
    val point: Int = 0,
    val price_list: List<Price> = emptyList()
)
