/* Builds a notification for a channel and posts it, creating the channel first. */
package notificationcompat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

/**
 * Fields are gathered here and copied onto a platform builder only when build runs.
 */
class NotificationBuilder(private val context: Context, @JvmField val channelId: String) {
    @JvmField var priority = 0
    @JvmField var contentTitle: CharSequence? = null
    @JvmField var contentText: CharSequence? = null
    @JvmField var contentIntent: PendingIntent? = null
    @JvmField var color = 0
    @JvmField val notification = Notification()

    /**
     * Example: with flags 0b10, setFlag(0b01, true) gives 0b11 and setFlag(0b10, false) gives 0.
     */
    fun setFlag(flag: Int, on: Boolean) {
        notification.flags = if (on) notification.flags or flag else notification.flags and flag.inv()
    }

    fun build(): Notification {
        @Suppress("DEPRECATION")
        val built = Notification.Builder(context, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setColor(color)
            .setPriority(priority)
            .build()
        // The result is an OR, so flags the platform builder set stay alongside those set through
        // setFlag.
        built.flags = built.flags or notification.flags
        return built
    }

    companion object {
        /** Texts longer than 5120 characters are cut there. */
        @JvmStatic
        fun limitText(text: CharSequence?): CharSequence? = if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}

class NotificationPoster(private val context: Context) {
    fun post(id: Int, notification: Notification) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // A channel is created only when none exists for the id, with the name "Location" and low
        // importance.
        if (manager.getNotificationChannel(notification.channelId) == null) {
            manager.createNotificationChannel(NotificationChannel(notification.channelId, "Location", NotificationManager.IMPORTANCE_LOW))
        }
        manager.notify(id, notification)
    }
}
