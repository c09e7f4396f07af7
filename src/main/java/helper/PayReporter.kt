package helper

import util.Logger

/**
 * Reports which pay method a payment goes through.
 */
object PayReporter {

    fun report(code: Int) {
        Logger.log("PayReporter", "pay method code=$code")
    }
}
