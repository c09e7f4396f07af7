package com.selrito.androidtv.mvp.data

import model.ImageItem
import model.SubscriptionItem

/** The Find page's cards by kind, as the back end answers them. */
class FindPageData(
    val recommends: List<Recommend> = emptyList(),
    val subscriptions: List<SubscriptionItem> = emptyList(),
    val columns: List<Column> = emptyList(),
    val common_interests: List<CommonInterest> = emptyList(),
    val rebos: List<Rebo> = emptyList(),
    val details: List<Detail> = emptyList(),
    val images: List<ImageItem> = emptyList()
)
