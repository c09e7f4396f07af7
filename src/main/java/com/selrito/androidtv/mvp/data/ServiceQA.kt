package com.selrito.androidtv.mvp.data

/** A question [q] and its answer [a] of the service centre. */
class ServiceQA(val q: String = "", val a: String = "")
