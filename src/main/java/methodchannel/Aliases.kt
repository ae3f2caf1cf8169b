/* The method-channel names the app's Kotlin handlers use for the platform channel types. */
package methodchannel

typealias CallHandler = messaging.MethodHandler
typealias CallResult = messaging.MethodResult
typealias TaskListArgument = messaging.MethodInvocation
