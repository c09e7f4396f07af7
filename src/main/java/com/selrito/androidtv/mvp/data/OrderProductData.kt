/*
 * Holds a list of ProductDetail entries, empty when none are given.
 */
package com.selrito.androidtv.mvp.data

class OrderProductData(val product_detail_list: List<ProductDetail> = emptyList())
