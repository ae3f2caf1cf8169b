/* Errors of the document store. */
package datastore

enum class StoreErrorCode { OK, UNAVAILABLE, UNAUTHENTICATED, PERMISSION_DENIED }

class StoreException(message: String, @JvmField val code: StoreErrorCode) : Exception(message)
