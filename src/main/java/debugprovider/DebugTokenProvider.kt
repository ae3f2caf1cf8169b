/* The App Check debug provider: the app's options and the console page for its debug tokens. */
package debugprovider

class AppOptions(@JvmField val appId: String?, @JvmField val projectId: String?)

class DebugTokenProvider(@JvmField val options: AppOptions) {
    fun consoleLink() = "https://console.firebase.google.com/project/${options.projectId}/appcheck/apps"
}
