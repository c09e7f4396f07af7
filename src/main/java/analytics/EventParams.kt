package analytics

/** Builds the labels of tracked events. */
object EventParams {
    fun forColumn(columnId: String?): String = "column_id=$columnId"
}
