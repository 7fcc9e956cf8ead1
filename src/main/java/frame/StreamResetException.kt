package frame

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

/** Thrown when a stream is reset; carries the error code of the reset. */
class StreamResetException(
  @JvmField val errorCode: ErrorCode,
) : IOException("stream was reset: $errorCode")
