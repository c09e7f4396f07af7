package com.selrito.androidtv.mvp.data

/** The register and login entry; [token] is set to "1" (register) or "2" (login) on click. */
class LoginData(var token: String = "")
