/*
 * Holds a notification's title, text, icon, ongoing flag and optional color.
 */
package locationnotification

import notificationicon.IconResource

class NotificationOptions(
    @JvmField val title: String,
    @JvmField val text: String,
    @JvmField val icon: IconResource,
    @JvmField val ongoing: Boolean,
    @JvmField val color: Int?,
)
