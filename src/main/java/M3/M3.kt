package M3

/** The manifest declares no location permission. */
class b_2 : Exception("No location permissions are defined in the manifest.")
