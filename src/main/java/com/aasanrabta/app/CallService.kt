/* The foreground service of a running call: its notification names the peer and the call kind. */
package com.aasanrabta.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

class CallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Each start creates the low-importance calls channel again and posts a new ongoing
     * notification under the same ID, so repeated starts replace one notification. Recreating a
     * channel that already exists does not make a duplicate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Calls", NotificationManager.IMPORTANCE_LOW))
        val name = intent?.getStringExtra("name") ?: ""
        val video = intent?.getBooleanExtra("video", false) ?: false
        val screen = intent?.getBooleanExtra("screen", false) ?: false
        val since = intent?.getLongExtra("since", 0L) ?: 0L
        // Screen sharing takes priority over video: with screen and video both true the text is
        // "Sharing screen", and with neither it is "Voice call".
        val kind = if (screen) "Sharing screen" else if (video) "Video call" else "Voice call"
        // When since is above 0, the notification shows a running timer counted from that
        // epoch-millisecond time. Otherwise the timer is off and the time shown is the moment the
        // notification was built.
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.sym_call_outgoing)
            .setContentTitle(name)
            .setContentText(kind)
            .setOngoing(true)
            .setUsesChronometer(since > 0)
            .setWhen(if (since > 0) since else System.currentTimeMillis())
            .build()
        startForeground(ID, notification)
        // Not sticky: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY
    }

    companion object {
        const val CHANNEL = "calls"
        const val ID = 4201
    }
}
