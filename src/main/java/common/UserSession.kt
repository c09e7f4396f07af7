package common

import channel.ChannelSelector
import channel.PayMethod
import com.selrito.androidtv.App
import store.PointsStore

/**
 * The signed-in user as the order dialog reads it, from the session store.
 */
object UserSession {

    private val store: PointsStore
        get() = PointsStore.getInstance(App.INSTANCE.getAppContext())

    fun getUserName(): String = store.getUserName()

    /** Channel pay is used when the channel does not pay the common way and a user is logged in. */
    fun useChannelPay(): Boolean =
        ChannelSelector.resolveChannel().payMethod != PayMethod.COMMON && store.isLoggedIn()
}
