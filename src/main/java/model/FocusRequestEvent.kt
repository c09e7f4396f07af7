package model

/** Asks the program tile flagged as program list entry to take focus when [shouldFocus]. */
class FocusRequestEvent(@get:JvmName("shouldFocus") val shouldFocus: Boolean = false)
