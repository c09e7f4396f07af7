package com.selrito.androidtv.mvp.data

/** The products of the product list or point exchange page. */
class ProductListData(val list: List<Product> = emptyList())
