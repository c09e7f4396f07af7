package model

/** The result of signing in: [sign] non-zero when signed, [points] the points it earned. */
class SignInResult(val sign: Int = 0, val points: Int = 0)
