package model

/** An image card: [image] URL, or the drawable [imageRes] when it is null; [type] -13 asks for default focus. */
class ImageItem(val image: String? = null, val imageRes: Int = 0, val type: Int = 0)
