package model

/** An entry of the multi-screen page: a program and how many like it. */
class LikeResponse(
    val program_id: String = "",
    val program_name: String = "",
    val image_hori: String = "",
    val like_count: Int = 0
)
