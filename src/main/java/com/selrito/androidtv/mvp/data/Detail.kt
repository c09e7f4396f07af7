/*
 * One detail card of the Find page, with its id and image.
 */
package com.selrito.androidtv.mvp.data

class Detail(val id: String = "", val item_img: String = "")
