package channel

/**
 * How a channel pays: code is what PayReporter reports; supportsAutoRenew shows the auto-renew
 * choice in the order dialog.
 */
enum class PayMethod(val code: Int, val supportsAutoRenew: Boolean) {
    COMMON(0, true)
}
