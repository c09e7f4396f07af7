package util

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * App-wide event bus on RxJava 1: post an event, and each subscriber of its class gets it on the
 * posting thread.
 */
class EventBus private constructor() {

    private val subject = SerializedSubject<Any, Any>(PublishSubject.create())

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T> subscribe(type: Class<T>, action: Action1<T>): Subscription =
        subject.ofType(type).subscribe { event ->
            // A failing handler is logged, so it neither reaches the poster nor ends the stream.
            try {
                action.call(event)
            } catch (e: RuntimeException) {
                Logger.log("EventBus", e.toString())
            }
        }

    fun unsubscribe(subscription: Subscription?) {
        subscription?.unsubscribe()
    }

    companion object {
        val instance = EventBus()
    }
}
