package com.selrito.androidtv.mvp.data

import event.ResourceData

/** The user's orders and the entries shown below them. */
class OrderListData(
    val list: List<Order> = emptyList(),
    val resources: List<ResourceData> = emptyList()
)
