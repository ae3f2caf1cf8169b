/*
 * The download service's tasks: the task and request as they arrive in JSON, their statuses, the
 * holding queue, and the enqueuer that schedules a job on the service and keeps its status.
 */
package app.download

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

typealias TaskListArgument = messaging.MethodInvocation

@Serializable
data class DownloadTask(
    val taskId: String,
    val url: String,
    val filename: String = "",
    val group: String = "default",
)

@Serializable
data class TaskRequest(val method: String = "GET", val headers: Map<String, String> = emptyMap())

enum class TaskStatus { enqueued, running, complete, notFound, failed, canceled, waitingToRetry, paused }

enum class ConnectionType { any, wifi, cellular }

class TaskDownloadJob(
    val context: Context,
    val task: DownloadTask,
    val requestJson: String?,
    val notificationConfig: String?,
    val service: DownloadService,
)

class HoldingQueue {
    val jobs = ArrayList<TaskDownloadJob>()

    fun enqueue(job: TaskDownloadJob) { jobs.add(job) }
}

/** Runs download jobs; the holding queue, when set, takes new jobs instead. */
class DownloadService(val applicationContext: Context) {
    val scheduled = LinkedHashMap<String, TaskDownloadJob>()

    companion object {
        @JvmField var holdingQueue: HoldingQueue? = null
    }
}

object TaskStatusUpdater {
    /** Keeps the task's status in the preferences under its id. */
    fun updateTaskStatus(task: DownloadTask, status: TaskStatus, prefs: SharedPreferences, exception: Exception?, context: Context) {
        prefs.edit().putString("status_${task.taskId}", status.name).apply()
    }
}

object TaskEnqueuer {
    /** Schedules the job unless one with the task's id is already scheduled. */
    fun enqueue(context: Context, task: DownloadTask, requestJson: String?, notificationConfig: String?, service: DownloadService): Boolean {
        if (service.scheduled.containsKey(task.taskId)) return false
        service.scheduled[task.taskId] = TaskDownloadJob(context, task, requestJson, notificationConfig, service)
        TaskStatusUpdater.updateTaskStatus(
            task, TaskStatus.enqueued, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context), null, context
        )
        return true
    }
}
