package com.selrito.androidtv.mvp.data

/** One page of program search results. */
class ProgramList(val row: List<Program>? = null)
