package event

/** Asks the points history row with data index [index] to take focus. */
class PointUpdateEvent(val index: Int = 0)
