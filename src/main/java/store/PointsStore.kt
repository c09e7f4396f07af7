/*
 * Keeps the signed-in user's session and points in a private shared-preferences file. getInstance
 * builds a new store on each call, so callers share state only through that file, which each
 * instance opens by name on the application context. Sign-in writes every field through save,
 * logout wipes them through clear, and isLoggedIn checks only the user id.
 */
package store

import android.content.Context
import com.selrito.androidtv.mvp.data.PersonData

/**
 * The session of the signed-in user and their points, kept in shared preferences: sign-in saves
 * it, logout clears it.
 */
class PointsStore private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("points_store", Context.MODE_PRIVATE)

    fun save(person: PersonData) {
        // apply changes the in-memory values at once and writes to disk later, so reads right
        // after save already see the new session.
        prefs.edit()
            .putString(KEY_USER_ID, person.user_id)
            .putString(KEY_USER_NAME, person.user_name)
            .putString(KEY_NICKNAME, person.nick_name)
            .putString(KEY_HEAD_PORTRAIT, person.head_portrait)
            .putString(KEY_PHONE, person.phone)
            .putInt(KEY_POINTS, person.points)
            .apply()
    }

    /**
     * Removes every key, so isLoggedIn turns false and getPoints falls back to 0.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    fun isLoggedIn(): Boolean = getUserId().isNotEmpty()

    fun getUserId(): String = prefs.getString(KEY_USER_ID, "") ?: ""

    fun getUserName(): String = prefs.getString(KEY_USER_NAME, "") ?: ""

    /**
     * Unlike the id, name and phone getters, this returns null rather than an empty string when
     * nothing is stored.
     */
    fun getNickname(): String? = prefs.getString(KEY_NICKNAME, null)

    fun getHeadPortrait(): String? = prefs.getString(KEY_HEAD_PORTRAIT, null)

    fun setHeadPortrait(url: String) {
        prefs.edit().putString(KEY_HEAD_PORTRAIT, url).apply()
    }

    fun getPhoneNumber(): String = prefs.getString(KEY_PHONE, "") ?: ""

    fun getPoints(): Int = prefs.getInt(KEY_POINTS, 0)

    fun setPoints(points: Int) {
        prefs.edit().putInt(KEY_POINTS, points).apply()
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_NICKNAME = "nick_name"
        private const val KEY_HEAD_PORTRAIT = "head_portrait"
        private const val KEY_PHONE = "phone"
        private const val KEY_POINTS = "points"

        fun getInstance(context: Context): PointsStore = PointsStore(context.applicationContext)
    }
}
