package cymevia.ovpnserver.util

import java.util.Date

/**
 * Encodes a date as year * 10000 + month * 100 + day,
 * using Date's years since 1900 and zero-based month
 */
fun toDateNumber(time: Long): Long {
    val date = Date(time)
    // Year field 124, month 2 and day 15 give 1240215.
    return (date.year * 10000 + date.month * 100 + date.date).toLong()
}
