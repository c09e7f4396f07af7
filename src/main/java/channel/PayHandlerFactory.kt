package channel

import com.selrito.androidtv.utils.DefaultPay
import pay.PayHandler

/**
 * Picks the pay handler for the channel's pay method; this project has no channel handler of its
 * own, so each method pays through DefaultPay.
 */
object PayHandlerFactory {

    fun create(): PayHandler = when (ChannelSelector.resolveChannel().payMethod) {
        PayMethod.COMMON -> DefaultPay()
    }
}
