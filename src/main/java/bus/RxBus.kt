package bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The app's one event bus: whatever is posted reaches every observer of its class. */
class RxBus private constructor() {
    /**
     * Serializing lets posts from several threads reach observers one at a time. Past events are
     * not kept, so late observers miss them.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    /**
     * ofType also delivers subclasses of type.
     */
    fun <T : Any> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance(): RxBus = instance
    }
}
