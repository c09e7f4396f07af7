/*
 * Supplies fixed app values and the Channel whose id is 1013, resolved once and then cached.
 */
package channel

import com.selrito.baselib.Channel

object ChannelSelector {

    private var selectedChannel: Channel? = null

    val code: Int
        get() = 1

    val appKey: String
        get() = "YOUR_APP_KEY"

    val payMethodCode: Int
        get() = resolveChannel().payMethod.code

    fun resolveChannel(): Channel {
        val current = selectedChannel
        if (current != null) {
            return current
        }
        // Falls back to Channel.OTHER when no Channel has id 1013; later calls return the cached
        // result.
        val resolved = Channel.values().filter { it.id == 1013 }.let {
            if (it.isEmpty()) {
                Channel.OTHER
            } else {
                it.first()
            }
        }
        selectedChannel = resolved
        return resolved
    }

}
