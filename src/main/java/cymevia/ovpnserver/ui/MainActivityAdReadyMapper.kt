package cymevia.ovpnserver.ui

import a.b.d.e_2

import android.util.Log

private class MainActivityAdReadyMapper(private val key: String) : e_2<Int, Pair<String, Int>>{


    override fun a(t: Int): Pair<String, Int> {
        return mapResult(t)

    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun mapResult(result: Int):Pair<String, Int>{
        Log.d("MainActivity", "Mapped ad ready observable $result" )
        // Attaches the constructor key to every value, so 1 becomes (key, 1).
        return key to result
    }



}
