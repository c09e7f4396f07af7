package dialog

/**
 * Receives the body of a successful back-end call.
 */
interface ApiObserver<T> {
    fun onSuccess(data: T)
}
