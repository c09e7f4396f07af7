package com.selrito.androidtv.utils

import android.content.Context
import billing.BillingService
import helper.FocusAnimator
import pay.PayHandler

/**
 * The app's own pay handler: hands the order to the billing service and reports its answer
 * through the callbacks on the main thread.
 */
class DefaultPay : PayHandler {

    override fun pay(context: Context, priceJson: String, callbacks: PayHandler.PayCallbacks) {
        val paid = BillingService.pay(priceJson)
        FocusAnimator.runOnMain {
            if (paid) {
                callbacks.onPaySuccess()
            }
            callbacks.onPay(paid)
        }
    }
}
