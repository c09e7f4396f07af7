package com.selrito.androidtv.mvp.data

/** One purchasable price of a product, handed as JSON to the pay handler. */
class Price(val price: String = "", val month: Int = 0, val is_renew: Boolean = false)
