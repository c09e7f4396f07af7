package model

/** A new points total. */
class PointsUpdate(val points: Int = 0)
