package com.selrito.androidtv.mvp.data

import event.ResourceData

/** The Person page of the signed-in user. */
class PersonPageData(
    val user_info: UserInfo = UserInfo(),
    val points: Int = 0,
    val is_sign: Int = 0,
    val coupons: Int = 0,
    val plays: List<Play> = emptyList(),
    val favorites: List<Favorite> = emptyList(),
    val common_interests: List<CommonInterest> = emptyList(),
    val teachers: List<Teacher> = emptyList(),
    val resources: List<ResourceData> = emptyList()
)
