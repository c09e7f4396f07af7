package event

/** An entry card on the person and order pages; [target] is the page MainActivity.openPage opens. */
class ResourceData(val target: String = "")
