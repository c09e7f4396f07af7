package com.selrito.androidtv.mvp.data

/** The Plaza page: its head recommends (empty when show_head is false) and the list. */
class PlazaPageData(
    val head: List<Recommend> = emptyList(),
    val list: List<Recommend> = emptyList()
)
