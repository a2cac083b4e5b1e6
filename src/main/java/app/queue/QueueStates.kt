/*
 * Six named constants, each an e0_2 created once from a string matching its own name.
 */
package app.queue

import a5.e0_2

object QueueStates {

    val EMPTY = e0_2("EMPTY")

    val OFFER_SUCCESS = e0_2("OFFER_SUCCESS")

    val OFFER_FAILED = e0_2("OFFER_FAILED")

    val POLL_FAILED = e0_2("POLL_FAILED")

    val ENQUEUE_FAILED = e0_2("ENQUEUE_FAILED")

    val ON_CLOSE_HANDLER_INVOKED = e0_2("ON_CLOSE_HANDLER_INVOKED")

}
