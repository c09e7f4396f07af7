package event

/** A page action by [code], e.g. -13 opens login, -5 checks the version. */
class ActionEvent(val code: Int = 0)
