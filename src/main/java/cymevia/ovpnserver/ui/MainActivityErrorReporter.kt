/*
 * Error callback that passes the Throwable's text to the orhanobut Logger at debug level and then
 * returns.
 */
package cymevia.ovpnserver.ui

private object MainActivityErrorReporter :(Throwable)->Unit{


    override fun invoke(p1: Throwable) {
        logThrowable(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun logThrowable(error:Throwable){

        com.orhanobut.logger.Logger.d("got error $error")
    }



}
