/*
 * Holds the settings of an email action and the provider id behind a sign-in; each value is set
 * once through the constructor, and the optional values may be null.
 */
package authsettings

/** Action code settings of an email action. */
class ActionCodeSettings(
    @JvmField val url: String?, @JvmField val iosBundleId: String?, @JvmField val iosAppStoreId: String?,
    @JvmField val androidPackageName: String?, @JvmField val androidInstallApp: Boolean,
    @JvmField val androidMinimumVersion: String?, @JvmField val handleCodeInApp: Boolean,
    @JvmField val dynamicLinkDomain: String?, @JvmField val linkDomain: String?,
)

class AdditionalUserInfo(@JvmField val providerId: String?)
