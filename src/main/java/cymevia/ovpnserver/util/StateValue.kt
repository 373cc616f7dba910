package cymevia.ovpnserver.util

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds a value and gives each new subscriber the latest one first.
 */
class StateValue<T>(value: T) {

    private val subject: BehaviorSubject<T>
    private var value: T

    init {
        this.value = value
        subject = BehaviorSubject.createDefault<T>(value)
    }

    /**
     * `Threading Notes:`
     * This method can be called from any thread.
     * When getting the current value of [StateValue],
     * we want to make sure that we get the most recent one.
     * Therefore, we synchronize this method as well.
     */
    @Synchronized
    fun getValue(): T {
        return value
    }

    /**
     * `Threading Notes:`
     * This method can be called from any thread.
     * When setting [StateValue] to a new value,
     * we want to make sure that the state is correctly maintained.
     * In order to do that, we synchronize this method.
     */
    @Synchronized
    fun setValue(value: T) {
        this.value = value
        // RxJava 2 subjects reject null, so a null value is stored but fails here before anything
        // is emitted.
        subject.onNext(this.value!!)
    }

    /**
     * Not synchronized.
     */
    fun asObservable(): Observable<T> {
        return subject
    }

}
