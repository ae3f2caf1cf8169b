/* The answer to a location settings check. */
package locationsettings

class SettingsStates(@JvmField val usable: Boolean, @JvmField val present: Boolean)

class SettingsResult(@JvmField val states: SettingsStates?)

class SettingsResponse(@JvmField val result: SettingsResult)
