package p3

/** An empty cell of [width] by [height] pixels. */
class SizeItem(val width: Int = 0, val height: Int = 0)
