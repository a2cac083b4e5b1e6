/*
 * Picks the random source: the Android SDK level is read once by reflection, and values that fail
 * to read or aren't positive become null. Level 34 or above, or a null level, gives a
 * ThreadLocalRandomSource. Anything lower falls back to BaseFactory's createRandom.
 */
package app.compat

import base.BaseFactory
import random.ThreadLocalRandomSource
import random.RandomSource

/**
 * Android-friendly random factory that uses ThreadLocalRandomSource on API 34+
 * or when the SDK level is unknown.
 */
open class SdkAwareFactory : BaseFactory() {
    private object SdkVersion {
        val sdkInt: Int? = try {
            val clazz = Class.forName("android.os.Build\$VERSION")
            val field = clazz.getField("SDK_INT")
            (field.get(null) as? Int)
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    private fun isSdkAtLeast(level: Int): Boolean = SdkVersion.sdkInt == null || SdkVersion.sdkInt >= level

    override fun createRandom(): RandomSource {
        return if (isSdkAtLeast(34)) {
            ThreadLocalRandomSource()
        } else {
            super.createRandom()
        }
    }
}
