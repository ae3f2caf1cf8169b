/*
 * Validates and enqueues a batch of download tasks that arrive as two JSON strings, and returns
 * one Boolean per task in input order. Index 0 of the argument list holds a DownloadTask list and
 * index 1 holds a nullable TaskRequest list, and the two are paired by position. Each task's URL
 * is parsed and URL-decoded before anything is queued. A valid task goes to the static
 * DownloadService.holdingQueue when it exists, with its status set to enqueued; otherwise it goes
 * to TaskEnqueuer.enqueue, whose Boolean becomes the task's result.
 */
package app.download

import android.util.Log
import androidx.preference.PreferenceManager
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * The service supplies the application context and receives the jobs; each enqueue call decodes
 * the argument list afresh and keeps no state between calls.
 */
class TaskEnqueueLoop(private val outerDownloader: DownloadService, private val argument: TaskListArgument) {

    /**
     * Returns exactly one entry per decoded task, or an empty list if decoding fails. The casts
     * below sit outside the try, so an argument that is not a list of at least two strings throws
     * to the caller instead of returning empty.
     */
    suspend fun enqueue(): List<Boolean> {
        val arguments = argument.list as List<*>
        val tasksJson = arguments[0] as String
        val taskRequestsJson = arguments[1] as String

        try {
            // Decode the DownloadTask list and the (nullable) TaskRequest list from the arguments.
            val tasks: List<DownloadTask> =
                Json.decodeFromString(ListSerializer(DownloadTask.serializer()), tasksJson)
            val taskRequests: List<TaskRequest?> =
                Json.decodeFromString(ListSerializer(TaskRequest.serializer().nullable), taskRequestsJson)

            val results = mutableListOf<Boolean>()

            // Iterate through each task and try to enqueue it.
            for ((index, task) in tasks.withIndex()) {
                // 1. Find the corresponding TaskRequest for this task using the same index.
                val taskRequest = taskRequests.getOrNull(index)
                // A missing request, whether from a shorter list or a null entry, gives a null
                // JSON string, which is passed on to the job as is.
                val taskRequestJson = taskRequest?.let {
                    // 2. Encode the TaskRequest object back to a JSON string. Handle null case.
                    Json.encodeToString(TaskRequest.serializer(), it)
                }

                // Each task adds exactly one result: the URL failures add false themselves and
                // skip with continue, and every other path yields success, which is added after
                // this try.
                val success = try {
                    // 3. Perform URL validation.
                    try {
                        // This check throws MalformedURLException for invalid formats.
                        URL(task.url)
                        // Decoding can throw IllegalArgumentException.
                        URLDecoder.decode(task.url, "UTF-8")
                    } catch (e: MalformedURLException) {
                        Log.i("BackgroundDownloader", "MalformedURLException for taskId ${task.taskId}")
                        // Adding here before continue keeps results aligned one-to-one with tasks,
                        // since continue skips the add at the end of the loop.
                        results.add(false)
                        continue
                    } catch (e: IllegalArgumentException) {
                        Log.i("BackgroundDownloader", "Could not url-decode url for taskId ${task.taskId}")
                        results.add(false)
                        continue
                    }

                    // If the holding queue exists, enqueue the task there.
                    if (DownloadService.holdingQueue != null) {
                        Log.i("BackgroundDownloader", "Enqueueing task with id ${task.taskId} to the HoldingQueue")
                        DownloadService.holdingQueue?.enqueue(
                            TaskDownloadJob(
                                outerDownloader.applicationContext,
                                task,
                                taskRequestJson,
                                null,
                                outerDownloader
                            )
                        )
                        // Mark the task as enqueued.
                        TaskStatusUpdater.updateTaskStatus(
                            task,
                            TaskStatus.enqueued,
                            PreferenceManager.getDefaultSharedPreferences(outerDownloader.applicationContext),
                            null,
                            outerDownloader.applicationContext
                        )
                        // The holding-queue path reports true without a result from the queue;
                        // only the direct path's Boolean comes from TaskEnqueuer.
                        true
                    } else {
                        // Otherwise, enqueue directly.
                        TaskEnqueuer
                            .enqueue(
                                outerDownloader.applicationContext,
                                task,
                                taskRequestJson,
                                null,
                                outerDownloader
                            )
                    }
                } catch (e: Exception) {
                    // Catch any other unexpected errors for a single task to prevent crashing the whole batch.
                    Log.e("BackgroundDownloader", "Error processing task ${task.taskId}: ${e.message}")
                    // Example: with three tasks where only the second throws while enqueueing and
                    // the others succeed, the result is [true, false, true].
                    false
                }
                results.add(success)
            }

            return results
        } catch (e: Exception) {
            // Reached when JSON decoding fails, and also when re-encoding a TaskRequest throws,
            // because that step sits outside the per-task try; in both cases the results collected
            // so far are dropped.
            Log.e("BackgroundDownloader", "Error decoding JSON: ${e.message}")
            return emptyList()
        }
    }
}
