package event

/** Asks the login entry of the person page to take focus. */
class LoginFocusEvent
