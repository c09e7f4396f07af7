package event

/** Asks MainActivity to switch to the tab at [position]. */
class SelectTabEvent(val position: Int = 0)
