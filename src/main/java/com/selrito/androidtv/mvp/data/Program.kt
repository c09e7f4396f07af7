/*
 * One program of the search results; SearchProgramAdapter shows program_name and loads image_hori,
 * or image_vert when image_hori is null or blank.
 */
package com.selrito.androidtv.mvp.data

class Program(
    val id: String = "",
    val program_id: String = "",
    val program_name: String = "",
    val image_hori: String = "",
    val image_vert: String = "",
    val is_horit: Boolean = false,
    val pay_type: String = "",
    val is_new: String = "",
    val from_column_id: String = "",
    val umeng_event: String = "",
    val is_focus_sub_column: Boolean = false,
    val is_program_list_enter_focus: Boolean = false
)
