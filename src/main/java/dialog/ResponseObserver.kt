package dialog

import util.Logger

/**
 * Receives a back-end answer: onNext with each body, which hands it to onSuccess; onError with a
 * failure, which is logged.
 */
interface ResponseObserver<T> {
    fun onNext(t: T) {
        onSuccess(t)
    }

    fun onSuccess(data: T)

    fun onError(e: Throwable) {
        Logger.log("ResponseObserver", e.toString())
    }
}
