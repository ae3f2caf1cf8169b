/*
 * Holds an icon resource's name and type.
 */
package notificationicon

class IconResource(@JvmField val name: String, @JvmField val type: String)
