package model

import com.selrito.androidtv.mvp.data.UserCard

/** Posted when [card] changed; the card list redraws the card with the same number. */
class CardUpdate(val card: UserCard = UserCard())
