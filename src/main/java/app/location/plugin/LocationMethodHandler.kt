/*
 * Bundles several unrelated helpers into one class: each constructor sets variant and fills some
 * of seven untyped slots, and each method reads those slots by casting them to the types its own
 * constructor stored. The location channel path dispatches method names to permission checks,
 * position requests and settings intents. It keeps pending current-position clients keyed by
 * requestId so a later cancel can reach them. The segment path keeps per-type current and
 * requested indices in step while it creates, returns and releases segments. Other paths check
 * builder slots before building configs, turn an email-action request into JSON, merge a user
 * lookup response into the first user, and resolve video encoder settings in get.
 */
package app.location.plugin

import logging.Logger
import mediasegments.Tracks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.Range
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.internal.firebase_auth_api.GetAccountInfoResponse
import com.google.android.gms.internal.firebase_auth_api.User
import com.google.android.gms.internal.firebase_auth_api.JsonUtils
import com.google.android.gms.internal.firebase_auth_api.AuthRequest
import com.google.android.gms.internal.firebase_auth_api.ProviderUserInfo
import com.google.android.gms.internal.firebase_auth_api.ProviderUserInfoList
import com.google.android.gms.internal.firebase_auth_api.UserHandler
import com.google.android.gms.internal.firebase_auth_api.JsonRequest
import com.google.android.gms.internal.firebase_auth_api.Response
import com.google.android.gms.internal.firebase_auth_api.AuthCallback
import com.google.android.gms.internal.firebase_auth_api.AuthApi
import com.google.android.gms.tasks.Tasks

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference

import java.util.BitSet
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared holder for several small helpers; [variant] tells which one an instance is
 * and the generic slots below hold that helper's state.
 */
@Suppress("UNCHECKED_CAST")
class LocationMethodHandler : geolocator.ActivityPluginBinding, geolocator.MethodCallHandler, inject.Factory, AuthCallback, JsonRequest, util.Supplier {
    /**
     * Set by every constructor; in the shown code only get reads it, where 5 selects the
     * provider-based factory and any other value the video encoder resolution.
     */
    @JvmField
    val variant: Int

    /**
     * The slots are typed Any? and cast at each use, so the type in a slot depends on which
     * constructor ran. For example, fifth holds a HashMap for the location handler but a timer
     * handle for the connectivity path, and calling a method on the wrong kind of instance fails
     * its casts.
     */
    @JvmField
    var second: Any? = null

    @JvmField
    var first: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var sixth: Any? = null

    @JvmField
    var seventh: Any? = null

    @JvmField
    var fourth: Any? = null

    @JvmField
    var fifth: Any? = null

    /**
     * Stores the name, not the code: requestTypeName(1) leaves first = "PASSWORD_RESET". An
     * unknown code stores the unset name, which zza later writes as requestType 0.
     */
    constructor(requestType: Int) {
        variant = 8
        first = requestTypeName(requestType)
    }

    /**
     * Adds to the HashSet that the activity/lifecycle constructor put in fourth; being a set,
     * adding the same listener twice keeps one entry.
     */
    override fun addActivityResultListener(listener: geolocator.ActivityResultListener) {
        (fourth as HashSet<Any?>).add(listener)
    }

    /**
     * Same as addActivityResultListener, but into the set in third.
     */
    override fun addRequestPermissionsResultListener(listener: geolocator.RequestPermissionsResultListener) {
        (third as HashSet<Any?>).add(listener)
    }

    /**
     * Collects the name of every null required slot before building, so with only first unset the
     * exception reads "Missing required properties: resolution". sixth is optional and is passed
     * on even when null.
     */
    fun buildStreamSpec(): encoder.StreamSpec {
        var missing: String = if (first == null) " resolution" else ""
        if (second == null) {
            missing = missing + " originalConfiguredResolution"
        }
        if (third == null) {
            missing = strings.Texts.concat(missing, " dynamicRange")
        }
        if (fourth == null) {
            missing = strings.Texts.concat(missing, " sessionType")
        }
        if (fifth == null) {
            missing = strings.Texts.concat(missing, " expectedFrameRateRange")
        }
        if (seventh == null) {
            missing = strings.Texts.concat(missing, " zslDisabled")
        }
        // Throws before constructing, so no spec is built from partly set slots.
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return encoder.StreamSpec(
            first as Size?,
            second as Size?,
            third as encoder.DynamicRange?,
            fourth as Int?,
            fifth as Range<Int>?,
            sixth as encoder.ImplementationOptions?,
            seventh as Boolean?
        )
    }

    /**
     * first and third to seventh are checked for null, but second (the profile) is not; it is cast
     * to a non-null Int, so it must be set before this call.
     */
    fun buildAudioEncoderConfig(): encoder.AudioEncoderConfig {
        var missing: String = if (first == null) " mimeType" else ""
        if (third == null) {
            missing = strings.Texts.concat(missing, " inputTimebase")
        }
        if (fourth == null) {
            missing = strings.Texts.concat(missing, " bitrate")
        }
        if (fifth == null) {
            missing = strings.Texts.concat(missing, " captureSampleRate")
        }
        if (sixth == null) {
            missing = strings.Texts.concat(missing, " encodeSampleRate")
        }
        if (seventh == null) {
            missing = strings.Texts.concat(missing, " channelCount")
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        val mimeType = first as String?
        val profile = second as Int
        val config = encoder.AudioEncoderConfig(
            mimeType,
            profile,
            third as encoder.Timebase?,
            fourth as Int?,
            fifth as Int?,
            sixth as Int?,
            seventh as Int?
        )
        // Runs after every required slot has passed, so an AAC mime type paired with profile -1 is
        // still rejected.
        if (Objects.equals(mimeType, "audio/mp4a-latm") && profile == -1) {
            throw IllegalArgumentException("Encoder mime set to AAC, but no AAC profile was provided.")
        }
        return config
    }

    /**
     * A scheme is required. When no host is in sixth, the port in seventh and the userInfo in
     * fifth must also be unset. Each preconditions.Checks.checkState call pairs a message with the condition the code
     * expects to hold, and the whole instance is then handed to network.BuiltUri.
     */
    fun buildUri(): network.BuiltUri {
        val scheme = first as String?
        preconditions.Checks.checkState("Missing required scheme.", scheme != null)
        if (sixth == null) {
            preconditions.Checks.checkState("Cannot set port without host.", seventh == null)
            preconditions.Checks.checkState("Cannot set userInfo without host.", fifth == null)
        }
        return network.BuiltUri(this)
    }

    /**
     * Releases every item in the segment's c.a collection. The source at the segment's index gets
     * k(type) only while the tracks' e reports c(type) true.
     */
    fun releaseSegment(segment: mediasegments.Segment) {
        val iterator = segment.step.resources.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as mediasegments.StepResource).release()
        }
        val sources = first as mediasegments.Sources
        val type = segment.type
        val list = sources.get(type)
        var index = segment.index
        val source = list.get(index) as mediasegments.MediaSource
        if (((second as Tracks).active as mediasegments.PerType).isTrue(type)) {
            source.deselect(type)
        }
        // Stores index + 1 into seventh, the slot nextSegment reads as the requested index. For
        // example, releasing segment 2 makes the next nextSegment call create segment 3.
        index++
        (seventh as mediasegments.PerType).set(type, index)
    }

    /**
     * Reads the first user of the response. If that user has provider entries, it sets e to
     * newValue on the first entry whose providerId equals matchId, or on entry 0 when matchId is empty;
     * with no match no entry changes. The user then goes with the request to the handler in sixth.
     * A null or empty user list reports "No users." to the callback in first instead.
     */
    override fun onResponse(response: Response) {
        val users = (response as GetAccountInfoResponse).users.list
        if (users != null && !users.isEmpty()) {
            val user = users.get(0) as User
            val providerInfo: ProviderUserInfoList? = user.providerUserInfo
            val providers = providerInfo?.providers
            if (providers != null && !providers.isEmpty()) {
                val matchId = second as String?
                val empty = TextUtils.isEmpty(matchId)
                val newValue = third as String?
                if (!empty) {
                    for (i in 0 until providers.size) {
                        if ((providers.get(i) as ProviderUserInfo).providerId.equals(matchId)) {
                            (providers.get(i) as ProviderUserInfo).e = newValue
                            break
                        }
                    }
                } else {
                    (providers.get(0) as ProviderUserInfo).e = newValue
                }
            }
            // These two fields are copied whether or not the user had any provider entries.
            user.j = fourth as Boolean?
            user.additionalUserInfo = fifth as authsettings.AdditionalUserInfo?
            (sixth as UserHandler).handle(seventh as AuthRequest?, user)
            return
        }
        (first as AuthCallback).zza("No users.")
    }

    /**
     * For variant 5, every provider slot is resolved with get at call time and a new R6.h0_2 is
     * built on each call. seventh is not resolved; its b is passed as it is.
     */
    override fun get(): Any? {
        return when (variant) {
            5 -> R6.h0_2(
                (first as inject.Provider).get() as U6.m_2,
                (second as inject.Provider).get() as R6.V_2,
                (third as inject.Provider).get() as R6.Q,
                (fourth as inject.Provider).get() as R6.l0_2,
                (fifth as inject.Provider).get() as S0.i_2,
                (sixth as inject.Provider).get() as R6.E_2,
                (seventh as inject.InstanceFactory).instance as E9.g_2
            )
            else -> {
                // Any variant other than 5 is read as the video encoder resolver stored by the
                // seven-argument video constructor.
                encoder.VideoEncoderResolver.tag
                val expectedFrameRateRange = seventh as Range<Int>
                val videoSpec = third as encoder.VideoSpec
                // Capture and encode frame rates are derived together from the video spec and the
                // expected range, and both are logged before use.
                val frameRates = encoder.VideoEncoderResolver.resolveFrameRates(videoSpec, expectedFrameRateRange)
                val captureFrameRate = frameRates.capture
                val encodeFrameRate = frameRates.encode
                Logger.debug(
                    "VidEncVdPrflRslvr",
                    "Resolved VIDEO frame rates: Capture frame rate = " + captureFrameRate +
                        "fps. Encode frame rate = " + encodeFrameRate + "fps."
                )
                var bitrate = videoSpec.bitrate
                val surfaceSize = fourth as Size?
                val videoProfile = fifth as encoder.VideoProfile
                // A spec bitrate of 0 makes the code derive one from the encoder profile values,
                // the dynamic range's b, the encode frame rate and the surface width and height. A
                // non-zero bitrate is used as given.
                if (bitrate == 0) {
                    Logger.debug("VidEncVdPrflRslvr", "Using resolved VIDEO bitrate from EncoderProfiles")
                    bitrate = encoder.VideoEncoderResolver.scaleBitrate(
                        videoProfile.bitrate(),
                        (sixth as encoder.DynamicRange).bitDepth,
                        videoProfile.bitDepth(),
                        frameRates.encode,
                        videoProfile.frameRate(),
                        surfaceSize!!.width,
                        videoProfile.width(),
                        surfaceSize.height,
                        videoProfile.height()
                    )
                }
                val profile = videoProfile.profile()
                val mimeType = first as String?
                val dataSpace = encoder.VideoEncoderResolver.dataSpace(profile, mimeType)
                val builder = encoder.VideoEncoderConfigBuilder.builder()
                builder.mimeType = mimeType
                val inputTimebase = second as encoder.Timebase?
                if (inputTimebase == null) {
                    throw NullPointerException("Null inputTimebase")
                }
                builder.inputTimebase = inputTimebase
                if (surfaceSize == null) {
                    throw NullPointerException("Null resolution")
                }
                builder.resolution = surfaceSize
                builder.bitrate = bitrate
                builder.captureFrameRate = captureFrameRate
                builder.encodeFrameRate = encodeFrameRate
                builder.profile = profile
                builder.dataSpace = dataSpace
                builder.build()
            }
        }
    }

    /**
     * Returns false at once when the sources in first report no entry for the type. With no
     * current segment it returns true. With a current segment, it returns false when the list
     * gives no last index, or when the segment's b() is false and its index has reached that last
     * index.
     */
    fun hasNext(type: mediasegments.TrackType): Boolean {
        val sources = first as mediasegments.Sources
        if (sources.has(type)) {
            // The diagnostic is built from the same lookups used for the decision below and goes
            // to the logger in fourth.
            val builder = StringBuilder("hasNext(").append(type).append("): segment=")
            val segments = fifth as mediasegments.PerType
            val withSegment = builder.append(mediasegments.PerTypeLookup.valueOf(segments, type)).append(" lastIndex=")
            val list = mediasegments.PerTypeLookup.valueOf(sources, type) as List<*>?
            val withLastIndex = withSegment.append(if (list == null) null else collect.Lists.lastIndex(list))
                .append(" canAdvance=")
            val segment = mediasegments.PerTypeLookup.valueOf(segments, type) as mediasegments.Segment?
            val message = withLastIndex.append(if (segment == null) null else segment.reading()).toString()
            (fourth as logging.TaggedLogger).verbose(message)
            val current = mediasegments.PerTypeLookup.valueOf(segments, type) as mediasegments.Segment?
            if (current != null) {
                val currentList = mediasegments.PerTypeLookup.valueOf(sources, type) as List<*>?
                var lastIndex: Int? = null
                if (currentList != null) {
                    lastIndex = collect.Lists.lastIndex(currentList)
                }
                if (lastIndex == null) {
                    return false
                }
                if (!current.reading() && current.index >= lastIndex) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Compares the per-type current index in sixth with the requested index in seventh. Requested
     * below current throws. Requested above current creates and records a new segment. Equal
     * returns the stored segment while its b() holds; otherwise it releases that segment and calls
     * itself again.
     */
    fun nextSegment(type: mediasegments.TrackType): mediasegments.Segment? {
        val currentIndices = sixth as mediasegments.PerType
        val currentIndex = (currentIndices.get(type) as Number).toInt()
        val requestedIndex = ((seventh as mediasegments.PerType).get(type) as Number).toInt()
        if (requestedIndex < currentIndex) {
            val message = "Requested index " + requestedIndex + " smaller than " + currentIndex + "."
            throw IllegalStateException(message)
        }
        val segments = fifth as mediasegments.PerType
        if (requestedIndex > currentIndex) {
            val sources = first as mediasegments.Sources
            val list = sources.get(type)
            // An index outside the type's source list yields null and leaves both indices
            // unchanged.
            val source = (if (requestedIndex >= 0 && requestedIndex < list.size) list.get(requestedIndex) else null) as mediasegments.MediaSource?
            if (source == null) {
                return null
            }
            val message = "tryCreateSegment(" + type + ", " + requestedIndex + "): created!"
            (fourth as logging.TaggedLogger).debug(message)
            val tracks = second as Tracks
            val active = tracks.active as mediasegments.PerType
            if (active.isTrue(type)) {
                source.select(type)
                // Only ordinals 0 and 1 are handled: 0 pairs with VIDEO and 1 with AUDIO, and any
                // other ordinal throws.
                val other = when (type.ordinal) {
                    0 -> mediasegments.TrackType.VIDEO
                    1 -> mediasegments.TrackType.AUDIO
                    else -> throw NoWhenBranchMatchedException()
                }
                // The source is also selected for the other type when that type reads from it too.
                if (active.isTrue(other)) {
                    val otherSources = sources.get(other)
                    if (otherSources == null || !otherSources.isEmpty()) {
                        for (candidate in otherSources) {
                            if (candidate as mediasegments.MediaSource === source) {
                                source.select(other)
                                break
                            }
                        }
                    }
                }
            }
            // The current index is recorded before the factory builds the step; from here on
            // current equals requested for this type.
            currentIndices.set(type, requestedIndex)
            val trackState = (tracks.states as mediasegments.PerType).get(type)
            val trackOption = (tracks.options as mediasegments.PerType).get(type)
            // The factory in third receives the type, the new index and the per-type values held
            // in tracks.states and tracks.options.
            val step = (third as mediasegments.StepFactory).create(type, requestedIndex, trackState, trackOption) as mediasegments.SegmentStep
            val segment = mediasegments.Segment(type, requestedIndex, step)
            segments.set(type, segment)
            return segment
        }
        if ((segments.get(type) as mediasegments.Segment).reading()) {
            return segments.get(type) as mediasegments.Segment
        }
        // Releasing raises the requested index by one, so the recursive call takes the creation
        // branch. For example, current 2 and requested 2 with a segment whose b() is false become
        // requested 3, and segment 3 is created or null is returned.
        releaseSegment(segments.get(type) as mediasegments.Segment)
        return nextSegment(type)
    }

    /**
     * Clears any timer held in fifth before acting on the new state, so at most one timer is kept.
     * Entering CONNECTING schedules a 15000 ms task on the queue in third. Every call ends by
     * passing the current state and a new callback to channel.notifyWhenStateChanged.
     */
    fun onConnectivityStateChange(channel: network.ManagedChannel) {
        val state = channel.connectivity.get()
        asyncqueue.Logger.debug(1, "GrpcCallProvider", "Current gRPC connectivity state: " + state)
        if (fifth != null) {
            asyncqueue.Logger.debug(1, "GrpcCallProvider", "Clearing the connectivityAttemptTimer")
            (fifth as asyncqueue.DelayedTask).cancel()
            fifth = null
        }
        if (state == network.ConnectivityState.CONNECTING) {
            asyncqueue.Logger.debug(1, "GrpcCallProvider", "Setting the connectivityAttemptTimer")
            val timerId = asyncqueue.TimerId.CONNECTIVITY_ATTEMPT_TIMER
            val task = network.ConnectivityRunnable(this, channel, 1)
            fifth = (third as asyncqueue.AsyncQueue).enqueueAfterDelay(timerId, 15000L, task)
        }
        channel.notifyWhenStateChanged(state, network.ConnectivityRunnable(this, channel, 2))
    }

    fun setHost(host: String) {
        // For a bracketed host, the text from the first '%' up to the closing bracket, '%'
        // included, goes to network.BuiltUri.checkAllowed under the label "scope". For "[fe80::1%eth0]" that text is
        // "%eth0".
        if (host.startsWith("[") && host.endsWith("]")) {
            val percentIndex = host.indexOf('%')
            if (percentIndex > 0) {
                network.BuiltUri.checkAllowed(host.substring(percentIndex, host.length - 1), "scope", network.BuiltUri.scopeChars, null)
            }
        }
        network.InetAddresses.name
        val address: String
        val length: Int
        if (host.startsWith("[") && host.endsWith("]")) {
            address = host.substring(1, host.length - 1)
            length = 16
        } else {
            length = 4
            address = host
        }
        val bytes = network.InetAddresses.ipStringToBytes(address, null)
        // Bytes that are null or of the wrong length, or a null result from network.InetAddresses.bytesToInetAddress, send the
        // host to network.BuiltUri.checkAllowed under the label "host". The raw host, brackets kept, is stored either
        // way.
        if ((if (bytes != null && bytes.size == length) network.InetAddresses.bytesToInetAddress(null, bytes) else null) == null) {
            network.BuiltUri.checkAllowed(host, "host", network.BuiltUri.hostChars, null)
        }
        sixth = host
    }

    /**
     * Empty schemes and schemes whose first char is not set in network.BuiltUri.schemeFirstChars get the same "must start"
     * error. Every char, including the first, must also be set in network.BuiltUri.schemeChars, or the error names
     * its index.
     */
    fun setScheme(scheme: String) {
        if (!scheme.isEmpty()) {
            val alphaChars: BitSet = network.BuiltUri.schemeFirstChars
            if (alphaChars.get(scheme[0].code)) {
                for (index in 0 until scheme.length) {
                    val ch = scheme[index]
                    if (!network.BuiltUri.schemeChars.get(ch.code)) {
                        throw IllegalArgumentException(strings.Texts.concat("Invalid character in scheme at index ", index.toString()))
                    }
                }
                first = scheme
                return
            }
        }
        throw IllegalArgumentException("Scheme must start with an alphabetic char")
    }

    /**
     * Dispatches on the method name. Each branch reads the context from first and the activity
     * from sixth, and answers through result either directly or through the callbacks it hands
     * result to.
     */
    override fun onMethodCall(call: geolocator.MethodCall, result: geolocator.Result) {
        val method = call.method
        val pending = fifth as HashMap<String?, geolocator.LocationClient?>
        val locationManager = third as geolocator.GeolocationManager
        val permissionManager = second as geolocator.PermissionManager
        val arguments = call.arguments
        when (method) {
            "getCurrentPosition" -> {
                try {
                    val context = first as Context?
                    val permission = geolocator.PermissionManager.checkPermissionStatus(context)
                    // Permission codes 3 and 4 are the only ones that go on. Any other code
                    // reports error 5, and a geolocator.PermissionDefinitionsNotFoundException thrown by the lookup reports error 4.
                    if (!(permission == 3 || permission == 4)) {
                        result.error(util.ErrorCodes.code(5), util.ErrorCodes.description(5), null)
                        return
                    }
                } catch (e: geolocator.PermissionDefinitionsNotFoundException) {
                    result.error(util.ErrorCodes.code(4), util.ErrorCodes.description(4), null)
                    return
                }
                val map = arguments as Map<String, Any?>
                // An absent flag counts as false.
                val forceLocationManager =
                    if (map["forceLocationManager"] != null) map["forceLocationManager"] as Boolean else false
                val options = geolocator.LocationOptions.parseArguments(map)
                val requestId = map["requestId"] as String?
                val hasResult = booleanArrayOf(false)
                val context = first as Context?
                val client = geolocator.GeolocationManager.createLocationClient(context, forceLocationManager, options)
                // Stored before the request starts, so cancelGetCurrentPosition can reach it while
                // it runs. A repeated requestId replaces the earlier entry in the HashMap.
                pending.put(requestId, client)
                val activity = sixth as Activity?
                val channelResult = result as geolocator.ChannelResult
                val positionCallback = geolocator.CurrentPositionCallback(this, hasResult, client, requestId, channelResult)
                val errorCallback = geolocator.CurrentPositionCallback(this, hasResult, client, requestId, channelResult)
                locationManager.locationClients.add(client)
                client.getCurrentPosition(activity, positionCallback, errorCallback)
            }
            "getLastKnownPosition" -> {
                try {
                    val context = first as Context?
                    val permission = geolocator.PermissionManager.checkPermissionStatus(context)
                    if (!(permission == 3 || permission == 4)) {
                        result.error(util.ErrorCodes.code(5), util.ErrorCodes.description(5), null)
                        return
                    }
                } catch (e: geolocator.PermissionDefinitionsNotFoundException) {
                    result.error(util.ErrorCodes.code(4), util.ErrorCodes.description(4), null)
                    return
                }
                // Read through call.argument rather than the argument map; null counts as false.
                val force = call.argument("forceLocationManager") as Boolean?
                val context = first as Context?
                val forceLocationManager = force != null && force
                val channelResult = result as geolocator.ChannelResult
                val positionCallback = geolocator.ChannelReplyCallback(channelResult, 2)
                val errorCallback = geolocator.ChannelReplyCallback(channelResult, 3)
                geolocator.GeolocationManager.createLocationClient(context, forceLocationManager, null).getLastKnownPosition(positionCallback, errorCallback)
            }
            "openLocationSettings" -> {
                // Any exception, a null context included, leaves opened false, so the caller gets
                // success(false) rather than an error.
                val context = first as Context?
                var opened = false
                try {
                    val intent = Intent()
                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS")
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    context!!.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    // The settings screen could not be opened; report false.
                }
                result.success(opened)
            }
            "openAppSettings" -> {
                // Targets this app's own details screen through a "package:" URI. Failures report
                // false, as in openLocationSettings.
                val context = first as Context?
                var opened = false
                try {
                    val intent = Intent()
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.setData(Uri.parse("package:" + context!!.packageName))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    context.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    // The settings screen could not be opened; report false.
                }
                result.success(opened)
            }
            "isLocationServiceEnabled" -> {
                val context = first as Context?
                val listener = geolocator.LocationServiceListener(10)
                listener.result = result as geolocator.ChannelResult
                if (context == null) {
                    (listener.result as geolocator.ChannelResult).error(util.ErrorCodes.code(3), util.ErrorCodes.description(3), null)
                    return
                }
                geolocator.GeolocationManager.createLocationClient(context, false, null).isLocationServiceEnabled(listener)
            }
            "checkPermission" -> {
                // Status values 0 to 3 are passed through unchanged. Any other value throws
                // IndexOutOfBoundsException, which the geolocator.PermissionDefinitionsNotFoundException catch does not cover.
                try {
                    val context = first as Context?
                    val status = camera.IntEnums.ordinal(geolocator.PermissionManager.checkPermissionStatus(context))
                    val code = when (status) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> throw IndexOutOfBoundsException()
                    }
                    result.success(code)
                } catch (e: geolocator.PermissionDefinitionsNotFoundException) {
                    result.error(util.ErrorCodes.code(4), util.ErrorCodes.description(4), null)
                }
            }
            "requestPermission" -> {
                // The activity from sixth is passed along with two geolocator.ChannelReplyCallback callbacks on the same
                // result, tagged 0 and 1.
                try {
                    permissionManager.requestPermission(
                        sixth as Activity?,
                        geolocator.ChannelReplyCallback(result as geolocator.ChannelResult, 0),
                        geolocator.ChannelReplyCallback(result as geolocator.ChannelResult, 1)
                    )
                } catch (e: geolocator.PermissionDefinitionsNotFoundException) {
                    result.error(util.ErrorCodes.code(4), util.ErrorCodes.description(4), null)
                }
            }
            "getLocationAccuracy" -> {
                // A check result of 0 for fine location gives 2. If only the coarse check gives 0,
                // the result is 1. If neither does, error 5 is reported and 0 marks that success
                // must be skipped.
                val context = first as Context?
                var accuracy = 2
                if (compat.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    if (compat.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        accuracy = 1
                    } else {
                        result.error(util.ErrorCodes.code(5), util.ErrorCodes.description(5), null)
                        accuracy = 0
                    }
                }
                if (accuracy != 0) {
                    result.success(camera.IntEnums.ordinal(accuracy))
                }
            }
            "cancelGetCurrentPosition" -> {
                // The entry is removed even when no client was found, and success(null) is sent
                // either way, so an unknown requestId still succeeds.
                val requestId = (arguments as Map<String, Any?>)["requestId"] as String?
                val client = pending.get(requestId)
                if (client != null) {
                    client.stopPositionUpdates()
                }
                pending.remove(requestId)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Maps the stored name to its code in two steps: PASSWORD_RESET becomes 1, VERIFY_EMAIL 4,
     * EMAIL_SIGNIN 6, VERIFY_AND_CHANGE_EMAIL 7, and any other name 0, the inverse of
     * requestTypeName. Optional fields are written only when non-null.
     */
    @Throws(JSONException::class)
    override fun zza(): String {
        val json = JSONObject()
        val requestType = first as String?
        val typeIndex = when (requestType) {
            "PASSWORD_RESET" -> 0
            "VERIFY_EMAIL" -> 1
            "VERIFY_AND_CHANGE_EMAIL" -> 3
            "EMAIL_SIGNIN" -> 2
            else -> -1
        }
        val code = when (typeIndex) {
            0 -> 1
            1 -> 4
            2 -> 6
            3 -> 7
            else -> 0
        }
        json.put("requestType", code)
        val email = second as String?
        if (email != null) {
            json.put("email", email)
        }
        val newEmail = third as String?
        if (newEmail != null) {
            json.put("newEmail", newEmail)
        }
        val idToken = fourth as String?
        if (idToken != null) {
            json.put("idToken", idToken)
        }
        val settings = fifth as authsettings.ActionCodeSettings?
        if (settings != null) {
            json.put("androidInstallApp", settings.androidInstallApp)
            json.put("canHandleCodeInApp", settings.handleCodeInApp)
            val continueUrl = settings.url
            if (continueUrl != null) {
                json.put("continueUrl", continueUrl)
            }
            val iosBundleId = settings.iosBundleId
            if (iosBundleId != null) {
                json.put("iosBundleId", iosBundleId)
            }
            val iosAppStoreId = settings.iosAppStoreId
            if (iosAppStoreId != null) {
                json.put("iosAppStoreId", iosAppStoreId)
            }
            val androidPackageName = settings.androidPackageName
            if (androidPackageName != null) {
                json.put("androidPackageName", androidPackageName)
            }
            val androidMinimumVersion = settings.androidMinimumVersion
            if (androidMinimumVersion != null) {
                json.put("androidMinimumVersion", androidMinimumVersion)
            }
            val dynamicLinkDomain = settings.dynamicLinkDomain
            if (dynamicLinkDomain != null) {
                json.put("dynamicLinkDomain", dynamicLinkDomain)
            }
            val linkDomain = settings.linkDomain
            if (linkDomain != null) {
                json.put("linkDomain", linkDomain)
            }
        }
        val tenantId = sixth as String?
        if (tenantId != null) {
            json.put("tenantId", tenantId)
        }
        // A captcha response is written through JsonUtils.put and replaces the clientType field; without
        // one, clientType is set to CLIENT_TYPE_ANDROID.
        val captchaResponse = seventh as String?
        if (captchaResponse != null) {
            JsonUtils.put(json, "captchaResp", captchaResponse)
        } else {
            json.put("clientType", "CLIENT_TYPE_ANDROID")
        }
        return json.toString()
    }

    /**
     * Sets only variant and leaves every slot null; marker is not read.
     */
    constructor(variant: Int, marker: Byte) {
        this.variant = variant
    }

    /**
     * Builds a VERIFY_AND_CHANGE_EMAIL request. Email, tenant and captcha stay null, so zza writes
     * requestType 7, newEmail, idToken, the settings fields and clientType.
     */
    constructor(settings: authsettings.ActionCodeSettings?, newEmail: String?, idToken: String?) {
        variant = 8
        first = requestTypeName(7)
        fifth = settings
        second = null
        third = newEmail
        fourth = idToken
        sixth = null
        seventh = null
    }

    /**
     * Fills the slots that onResponse and zza(String) read. api is only checked for null, after all slots
     * are set, and it is not stored.
     */
    constructor(
        api: AuthApi?,
        callback: AuthCallback?,
        matchId: String?,
        newValue: String?,
        userFlag: Boolean?,
        additionalInfo: authsettings.AdditionalUserInfo?,
        handler: UserHandler?,
        request: AuthRequest?
    ) {
        variant = 7
        first = callback
        second = matchId
        third = newValue
        fourth = userFlag
        fifth = additionalInfo
        sixth = handler
        seventh = request
        Objects.requireNonNull(api)
    }

    /**
     * Keeps an unmodifiable view of the given scopes, or the empty set for null. The
     * optional-scope map is always empty here, so its iterator has no element, the throw is not
     * reached and second holds a copy of the required scopes.
     */
    constructor(scopes: Set<*>?, packageName: String?, className: String?) {
        variant = 12
        val defaultOptions = Z4.a_2.a
        val requiredScopes: Set<*> = if (scopes == null) {
            Collections.EMPTY_SET
        } else {
            Collections.unmodifiableSet(scopes)
        }
        first = requiredScopes
        val optionalScopes: Map<*, *> = Collections.EMPTY_MAP
        third = optionalScopes
        fourth = packageName
        fifth = className
        sixth = defaultOptions
        val allScopes = HashSet<Any?>(requiredScopes)
        val iterator = optionalScopes.values.iterator()
        if (iterator.hasNext()) {
            throw collect.Iterators.unexpectedElement(iterator)
        }
        second = Collections.unmodifiableSet(allScopes)
    }

    /**
     * sixth starts at -1 and seventh at 0 for both values, so requested is above current and the
     * first nextSegment call for a type creates segment 0.
     */
    constructor(sources: mediasegments.Sources?, tracks: Tracks?, factory: mediasegments.StepFactory?) {
        variant = 6
        first = sources
        second = tracks
        third = factory
        fourth = logging.TaggedLogger("Segments")
        fifth = mediasegments.PerType(null, null)
        sixth = mediasegments.PerType(-1, -1)
        seventh = mediasegments.PerType(0, 0)
    }

    /**
     * Stores the inputs that the non-5 branch of get resolves into an encoder config.
     */
    constructor(
        mimeType: String?,
        inputTimebase: encoder.Timebase,
        videoSpec: encoder.VideoSpec,
        surfaceSize: Size,
        videoProfile: encoder.VideoProfile,
        dynamicRange: encoder.DynamicRange,
        expectedFrameRateRange: Range<Int>
    ) {
        variant = 10
        first = mimeType
        second = inputTimebase
        third = videoSpec
        fourth = surfaceSize
        fifth = videoProfile
        sixth = dynamicRange
        seventh = expectedFrameRateRange
    }

    /**
     * Forwards the message to the callback held in first.
     */
    override fun zza(message: String?) {
        (first as AuthCallback).zza(message)
    }

    /**
     * Stores six providers and one instance factory. get resolves them in this slot order.
     */
    constructor(
        firstProvider: inject.Provider?,
        secondProvider: inject.Provider?,
        thirdProvider: inject.Provider?,
        fourthProvider: inject.Provider?,
        fifthProvider: inject.Provider?,
        sixthProvider: inject.Provider?,
        instanceFactory: inject.InstanceFactory?
    ) {
        variant = 5
        first = firstProvider
        second = secondProvider
        third = thirdProvider
        fourth = fourthProvider
        fifth = fifthProvider
        sixth = sixthProvider
        seventh = instanceFactory
    }

    /**
     * The context (first) and activity (sixth) are not set here; onMethodCall reads them from
     * those slots. The map of pending clients in fifth starts empty.
     */
    constructor(permissionManager: geolocator.PermissionManager?, locationManager: geolocator.GeolocationManager?, accuracyManager: geolocator.LocationAccuracyManager?) {
        variant = 3
        second = permissionManager
        third = locationManager
        fourth = accuracyManager
        fifth = HashMap<Any?, Any?>()
    }

    /**
     * Inflates the layout, keeps the view in second and its TextView in third, and prepares layout
     * parameters in fourth. The Rect and the two int arrays are stored but not read in this code.
     */
    constructor(context: Context) {
        variant = 0
        val params = WindowManager.LayoutParams()
        fourth = params
        fifth = Rect()
        sixth = IntArray(2)
        seventh = IntArray(2)
        first = context
        val view: View = LayoutInflater.from(context).inflate(com.aasanrabta.app.R.layout.tooltip, null)
        second = view
        third = view.findViewById<TextView>(com.aasanrabta.app.R.id.message)
        params.setTitle(LocationMethodHandler::class.java.simpleName)
        params.packageName = context.packageName
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.format = PixelFormat.TRANSLUCENT
        params.windowAnimations = com.aasanrabta.app.R.style.Animation_Tooltip
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    }

    /**
     * Tasks.call comes last, after the queue, context, client info and call options are stored, so
     * the callable bound to this can read them. The resulting Task is kept in second.
     */
    constructor(queue: asyncqueue.AsyncQueue?, context: Context?, clientInfo: network.DatabaseInfo?, callOptions: network.CallOptions?) {
        variant = 1
        third = queue
        first = context
        sixth = clientInfo
        seventh = callOptions
        second = Tasks.call(asyncqueue.BackgroundExecutor.executor, network.ChannelOpener(this, 0))
    }

    /**
     * Sets variant 13 and an empty string in second; all other slots stay null.
     */
    constructor() {
        variant = 13
        second = ""
    }

    /**
     * Creates the listener sets: fourth and third receive the listeners added through the two add methods. The
     * lifecycle is wrapped in a HiddenLifecycleReference and kept in second.
     */
    constructor(activity: Activity?, lifecycle: androidx.lifecycle.Lifecycle?) {
        variant = 2
        third = HashSet<Any?>()
        fourth = HashSet<Any?>()
        fifth = HashSet<Any?>()
        sixth = HashSet<Any?>()
        HashSet<Any?>()
        seventh = HashSet<Any?>()
        first = activity
        second = HiddenLifecycleReference(lifecycle)
    }

    companion object {
        @JvmStatic
        fun requestTypeName(type: Int): String {
            return when (type) {
                1 -> "PASSWORD_RESET"
                4 -> "VERIFY_EMAIL"
                6 -> "EMAIL_SIGNIN"
                7 -> "VERIFY_AND_CHANGE_EMAIL"
                else -> "REQUEST_TYPE_UNSET_ENUM_VALUE"
            }
        }
    }
}
