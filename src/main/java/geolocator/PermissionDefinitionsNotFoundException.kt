package geolocator

/** The manifest declares no location permission. */
class PermissionDefinitionsNotFoundException : Exception("No location permissions are defined in the manifest.")
