package model

/** A subscription card: [image] URL, or the drawable [imageRes] when it is null. */
class SubscriptionItem(val id: String = "", val image: String? = null, val imageRes: Int = 0)
