/* Stand-in for the Flutter embedding's lifecycle holder handed to plug-ins (not available here). */
package io.flutter.embedding.engine.plugins.lifecycle

class HiddenLifecycleReference(val lifecycle: Any?)
