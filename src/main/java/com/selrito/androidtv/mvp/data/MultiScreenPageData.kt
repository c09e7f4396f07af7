package com.selrito.androidtv.mvp.data

import model.ImageItem
import model.LikeResponse

/** The multi-screen page: its like cards, then its image cards. */
class MultiScreenPageData(
    val likes: List<LikeResponse> = emptyList(),
    val images: List<ImageItem> = emptyList()
)
