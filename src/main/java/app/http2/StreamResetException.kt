/*
 * An IOException that carries the HTTP/2 ErrorCode that reset a stream and includes it in the
 * message.
 */
package app.http2

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
