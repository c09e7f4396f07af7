package com.selrito.androidtv.mvp.data

/** The sign-in tile: [type] -2 shows points, others a coupon; [isSign] non-zero means signed in. */
class SignInLocalData(val type: Int = 0, val points: Int = 0, val isSign: Int = 0)
