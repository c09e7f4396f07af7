package model

/** A back button with a title; [type] 1 puts the title on the right, [needFocus] asks for focus once. */
class BackTitleItem(val title: String = "", val type: Int = 0, var needFocus: Boolean = false)
