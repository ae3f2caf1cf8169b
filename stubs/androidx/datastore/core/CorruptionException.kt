/* Stand-in for androidx.datastore (not served here): a stored file could not be read. */
package androidx.datastore.core

class CorruptionException(message: String, cause: Throwable? = null) : java.io.IOException(message, cause)
