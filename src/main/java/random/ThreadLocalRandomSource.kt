/*
 * Adapts ThreadLocalRandom to Kotlin's Random API by fetching the calling thread's generator on
 * every call, so one instance can be shared by several threads.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

public class ThreadLocalRandomSource : AbstractPlatformRandom() {
    /**
     * Not stored, because the result of current() belongs to the thread that called it.
     */
    override val impl: Random
        get() {
            return ThreadLocalRandom.current()
        }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * ThreadLocalRandom throws IllegalArgumentException when from is not below until.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
