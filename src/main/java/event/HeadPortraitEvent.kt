package event

/** Posted when the user picks a new head portrait. */
class HeadPortraitEvent(val headPortrait: String = "")
