package com.selrito.androidtv.mvp.data

/** The service centre contact card; [qrType] 1 is feedback, 2 the agreements. */
class ServiceConnect(val qrType: Int = 0)
