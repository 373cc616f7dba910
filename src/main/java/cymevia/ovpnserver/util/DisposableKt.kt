/*
 * Infix helper that lets a subscription be written as "disposable addTo composite", adding it to
 * that CompositeDisposable.
 */
package cymevia.ovpnserver.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

infix fun Disposable.addTo(composite: CompositeDisposable) {
    composite.add(this)
}
