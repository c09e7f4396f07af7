package pay

import android.content.Context

/**
 * Pays an order for the dialog that holds it: attach before paying, detach when the dialog goes.
 */
interface PayHandler {

    fun attach(context: Context) {}

    fun detach(context: Context) {}

    /** Pays the order described by priceJson and reports the result through callbacks. */
    fun pay(context: Context, priceJson: String, callbacks: PayCallbacks)

    /** Removes what the handler put on screen while paying, if anything. */
    fun releaseOverlayIfNeeded() {}

    /** Hears a payment's result: onPaySuccess when paid, then onPay with the result. */
    abstract class PayCallbacks {
        open fun onPaySuccess() {}

        open fun onPay(result: Boolean) {}
    }
}
