package event

/** Asks the person page to reload the user info. */
class RefreshEvent
