/*
 * Holds a project id and a host as two fixed strings.
 */
package network

class DatabaseInfo(@JvmField val projectId: String, @JvmField val host: String)
