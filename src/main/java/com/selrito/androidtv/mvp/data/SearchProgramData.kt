/*
 * The program search answer: one page of programs and its return_code.
 */
package com.selrito.androidtv.mvp.data

class SearchProgramData(val list: ProgramList = ProgramList(), val return_code: String = "")
