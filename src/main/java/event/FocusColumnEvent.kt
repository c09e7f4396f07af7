package event

/** Posted when a focused column label gets the view id [nextFocusId]; cards point focus down to it. */
class FocusColumnEvent(val nextFocusId: Int = 0)
