package p3

/** A row title: the string [titleRes], or [title] when it is 0; optional icon, background colour resource and height. */
class TitleItem(
    val title: String = "",
    val titleRes: Int = 0,
    val imageUrl: String? = null,
    val backgroundColor: Int = 0,
    val height: Int = 0
)
