/*
 * Routes many unrelated asynchronous callbacks through one object whose meaning is chosen by
 * `kind`: each interface method switches on `kind` and casts `target` to the type that branch
 * expects, so a wrong pairing of `kind` and `target` fails with a ClassCastException only when the
 * callback fires. The largest part is `onMethodCall`, which serves two method channels: kind 10
 * drives the call screen's effects, ringing, services and app info through `MainActivity`, and
 * every other kind drives peer-to-peer messaging through `NearbyBridge`. Other branches relay task
 * results to Nearby, credential, location, messaging, App Check and Play Integrity flows, and
 * `shutdown` tears down a camera session in a fixed order. Callers build a new
 * `CallbackDispatcher(target, kind)` per registration, as `onMethodCall` itself does for its
 * Nearby listeners, so no state is shared between instances except the singletons they touch.
 */
package app.callbacks

import android.content.ClipData
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.ContentInfo
import android.view.inputmethod.InputConnection
import api28.RingtoneCalls
import app.functions.ValueHolder
import app.location.plugin.ContentTarget
import appcheck.TokenRefresher
import camera.ImageArrivalListener
import camera.ImageSource
import cameraimpl.DeinitResolver
import channel.ReplyResult
import collect.FrameList
import collect.ListBuilder
import collect.ListStatics
import com.aasanrabta.app.CallService
import com.aasanrabta.app.MainActivity
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.LocalTrack
import com.cloudwebrtc.webrtc.audio.AudioProcessingController
import com.cloudwebrtc.webrtc.video.LocalVideoTrack
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import app.bridge.MultiChannelHandler
import app.bridge.RingtoneHolder
import app.bridge.TaskExecutors
import compat.PermissionRequester
import connections.AdvertisingSetup
import connections.ConnectionCallback
import connections.ConnectionStrategy
import connections.DataPacket
import connections.DiscoverySetup
import content.ContentBuilder
import content.LegacyContentBuilder
import content.ViewContent
import core.CameraHolder
import core.CameraSession
import core.CameraState
import core.DenoiseTask
import credentialui.CredentialAction
import datastore.StoreErrorCode
import datastore.StoreException
import debugprovider.DebugTokenProvider
import features.FilterParams
import features.NearbyBridge
import features.StartFailure
import features.StartOutcome
import features.SuccessAction
import features.VideoEffects
import features.VoiceFocus
import futures.FutureResolver
import futures.ResultCompleter
import futureutil.CompletedFuture
import geolocator.PositionCallback
import imecontent.ImeContent
import imeimpl.ImeContentImpl
import integrity.IntegrityRequester
import integrity.NonceHolder
import locating.LocationRequester
import locationsettings.SettingsResponse
import media.IntArrayHolder
import messaging.IntentCompletion
import messaging.PendingDelivery
import methodchannel.CallHandler
import methodchannel.CallResult
import methodchannel.TaskListArgument
import nearby.ConnectionListenerAdapter
import nearby.NearbyCalls
import platform.PlatformCalls
import remote.RemoteInvocation
import replies.ReplyCallback
import runnables.CompletionAction
import runnables.RetryAction
import selection.FrameEntry
import selection.FrameListFactory
import selection.SelectionParams
import serializer.WireDecoder
import tasks.ReleaseAction
import util.ErrorCodes
import util.FutureAdapter
import wire.BatchReply
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Each instance serves exactly one role; only the interface method that matches its `kind` is
 * meant to be called, and branches not listed for a method fall into that method's `else`, which
 * assumes yet another target type.
 */
class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) : Continuation<Any?, Any?>, OnSuccessListener<Any?>, FutureResolver, ImageArrivalListener, OnFailureListener,
    CallHandler, FrameListFactory, OnCompleteListener<Any?>, SuccessContinuation<Any?, IntegrityTokenResponse> {

    /**
     * Produces one FrameEntry per index of `plane`, all sharing the same timestamp, plane and
     * SelectionParams taken from `target`; `readOffsets` must hold at least `plane.size` values or
     * the loop throws.
     */
    override fun buildFrames(
        timestamp: Int,
        plane: IntArrayHolder,
        readOffsets: IntArray,
    ): FrameList {
        val builder = ListStatics.empty
        val frames = ListBuilder()
        for (i in 0..<plane.size) {
            // Entry i carries its own index together with readOffsets[i], so with plane.size 3 and
            // offsets [0, 4, 8] the entries are (0, 0), (1, 4) and (2, 8).
            frames.add(FrameEntry(
                timestamp,
                plane,
                i,
                target as SelectionParams,
                readOffsets[i],
            ))
        }
        // Entries keep the order of the loop, index 0 first.
        return frames.build()
    }

    /**
     * Hands IME content to the view as a clip; returns true only when `ViewContent.receive`
     * returns null, and false when the permission request fails.
     */
    fun commitContent(
        content: ImeContent,
        flags: Int,
        bundle: Bundle?
    ): Boolean {
        var opts = bundle
        // Flag bit 1 asks for a read grant on the content URI; it is honoured only on API 25 and
        // above, and lower levels skip straight to building the clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (content.impl as ImeContentImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // Failing the grant aborts the insert, so no clip is built for content the
                // receiver could not read.
                return false
            }
            val ip = (content.impl as ImeContentImpl).unwrap()
            // Copies the caller's bundle instead of writing into it, or creates one when none was
            // passed, so the extra below never alters the caller's own Bundle.
            opts = if (opts == null) Bundle() else Bundle(opts)
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", ip as Parcelable)
        }
        val id = (content.impl as ImeContentImpl)
        // The clip carries the content's description and a single item for its content URI.
        val clipPart = ClipData((content.impl as ImeContentImpl).description(), ClipData.Item(id.contentUri()))
        // API 31 and above use the ValueHolder builder and older levels the legacy builder, both
        // given the clip and the source value 2, so the rest of the method is the same on every
        // level.
        val builder: ContentBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ValueHolder(
                clipPart,
                ContentInfo.SOURCE_INPUT_METHOD,
            )
        } else {
            val legacy = LegacyContentBuilder()
            legacy.clip = clipPart
            legacy.source = ContentInfo.SOURCE_INPUT_METHOD
            legacy
        }
        builder.setLinkUri(id.linkUri())
        // `opts` still holds the caller's bundle, possibly null, when the permission branch did
        // not run.
        builder.setExtras(opts)
        val b = builder.build()
        return ViewContent.receive(target as ContentTarget, b) == null
    }

    /**
     * Every handled method replies and returns inside its branch, so reaching the end of either
     * outer branch means an unknown or null method name and is answered with notImplemented.
     */
    override fun onMethodCall(call: TaskListArgument, result: CallResult) {
        when (kind) {
            // Kind 10 serves the main activity's channel; any other kind falls to the Nearby
            // channel below.
            10 -> {
                val activity = target as MainActivity
                val method = call.method
                if (method != null) {
                    when (method) {
                        "effects" -> {
                            val map = call.arguments as? Map<*, *>
                            val track = map?.get("track") as? String
                            // Without a track id all effects are switched off and the filter index
                            // is reset to 0, and the caller gets false.
                            if (track == null) {
                                VideoEffects.beauty = false
                                VideoEffects.blur = false
                                VideoEffects.filterIndex = 0
                                VideoEffects.blurCache = null
                                (result as ReplyResult).success(false)
                                return
                            }
                            // Only a literal true enables beauty or blur; a missing or non-numeric
                            // filter becomes 0.
                            val beauty = map!!["beauty"] == true
                            val blur = map["blur"] == true
                            val filter = (map["filter"] as? Number)?.toInt() ?: 0
                            VideoEffects.beauty = beauty
                            VideoEffects.blur = blur
                            // The lookup tables are rebuilt only when the requested index differs
                            // from the stored one, so repeating the same filter costs nothing.
                            if (filter != VideoEffects.filterIndex) {
                                VideoEffects.filterIndex = filter
                                val params = when (filter) {
                                    1 -> FilterParams(8.0f, 1.1f, 1.05f, 1.1f, 0, 2)
                                    2 -> FilterParams(0.0f, 1.04f, 1.05f, 1.1f, -9, 11)
                                    3 -> FilterParams(0.0f, 1.02f, 1.05f, 1.05f, 11, -7)
                                    4 -> FilterParams(6.0f, 1.06f, 1.0f, 1.1f, 4, 13)
                                    5 -> FilterParams(4.0f, 1.08f, 1.08f, 1.15f, -16, 9)
                                    6 -> FilterParams(0.0f, 1.03f, 1.15f, 1.4f, 0, 0)
                                    7 -> FilterParams(0.0f, 1.02f, 1.12f, 0.0f, 0, 0)
                                    8 -> FilterParams(22.0f, 0.95f, 0.92f, 0.7f, -7, 7)
                                    9 -> FilterParams(4.0f, 1.0f, 1.18f, 0.88f, 5, 2)
                                    10 -> FilterParams(14.0f, 1.08f, 0.94f, 1.12f, 3, 8)
                                    else -> FilterParams(0.0f, 1.0f, 1.0f, 1.0f, 0, 0)
                                }
                                // Rebuild the per-channel lookup tables for the selected filter.
                                for (i in 0 until 256) {
                                    // Each input level is centred on 128 before contrast is
                                    // applied; for example with contrast 1.1 and gain 1.0, level
                                    // 200 gives 1.1 * 72 + 128 = 207.2.
                                    val centered = (i - 128).toFloat()
                                    val mid = 128f
                                    val scaled = (params.contrast * centered + mid) * params.gain
                                    val lift = params.lift
                                    VideoEffects.yTable[i] =
                                        VideoEffects.clamp(((255.0f - lift) * scaled / 255.0f + lift).toInt())
                                    // Saturation scales chroma distance from 128, so with
                                    // saturation 1.2 input 160 becomes 32 * 1.2 + 128 = 166.4
                                    // before the per-channel shift is added.
                                    val chroma = centered * params.saturation + mid
                                    // U and V share the same saturated value and differ only by
                                    // their own shift before clamping.
                                    VideoEffects.uTable[i] = VideoEffects.clamp((params.uShift + chroma).toInt())
                                    VideoEffects.vTable[i] = VideoEffects.clamp((chroma + params.vShift).toInt())
                                }
                            }
                            if (!blur) {
                                // Dropping the blur cache when blur is off means the next blurred
                                // frame starts from a fresh cache.
                                VideoEffects.blurCache = null
                            }
                            // The processor is attached once per track id; a repeat call for an
                            // attached id reports true without looking the track up again.
                            val attached = VideoEffects.attachedTracks
                            val applied: Boolean
                            if (!attached.contains(track)) {
                                val localTrack: LocalTrack? = FlutterWebRTCPlugin.sharedSingleton?.getLocalTrack(track)
                                val videoTrack = localTrack as? LocalVideoTrack
                                if (videoTrack == null) {
                                    // A missing track, or one that is not a local video track,
                                    // returns false and is not remembered, so a later call can
                                    // retry.
                                    applied = false
                                } else {
                                    videoTrack.addProcessor(VideoEffects)
                                    attached.add(track)
                                    applied = true
                                }
                            } else {
                                applied = true
                            }
                            (result as ReplyResult).success(applied)
                            return
                        }
                        "pickRingtone" -> {
                            // The reply is parked on the activity and not answered here; the
                            // picker's outcome is delivered to the activity under request code
                            // 7701.
                            val pending = result as ReplyResult
                            activity.ringtoneResult = pending
                            val current = call.arguments as? String
                            val intent = Intent("android.intent.action.RINGTONE_PICKER")
                                .putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_RINGTONE)
                                .putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true)
                                .putExtra("android.intent.extra.ringtone.SHOW_SILENT", false)
                                .putExtra(
                                    "android.intent.extra.ringtone.EXISTING_URI",
                                    if (current.isNullOrEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) else Uri.parse(current),
                                )
                            try {
                                activity.startActivityForResult(intent, 7701)
                            } catch (e: Exception) {
                                // If the picker cannot start, the parked reply is cleared and
                                // answered with null so the caller is not left waiting.
                                activity.ringtoneResult = null
                                pending.success(null)
                            }
                            return
                        }
                        "voiceFocus" -> {
                            // The enabled flag is updated on every call, even when the processor
                            // is already attached or cannot be attached.
                            VoiceFocus.enabled = call.arguments == true
                            val attached: Boolean
                            // The processor is added to the capture post-processing chain at most
                            // once; success is sticky through VoiceFocus.attached.
                            if (!VoiceFocus.attached) {
                                val plugin = FlutterWebRTCPlugin.sharedSingleton
                                if (plugin != null) {
                                    val controller: AudioProcessingController? = plugin.audioProcessingController
                                    if (controller != null) {
                                        controller.capturePostProcessing.addProcessor(VoiceFocus)
                                        VoiceFocus.attached = true
                                        attached = true
                                    } else {
                                        // No plugin or no audio processing controller means
                                        // nothing is attached yet, so a later call will try again.
                                        attached = false
                                    }
                                } else {
                                    attached = false
                                }
                            } else {
                                attached = true
                            }
                            (result as ReplyResult).success(attached)
                            return
                        }
                        "ringStop" -> {
                            try {
                                // Stop and cancel failures are swallowed, and both holders are
                                // cleared anyway so the next start begins from nothing.
                                RingtoneHolder.ringtone?.stop()
                            } catch (e: Exception) {
                            }
                            RingtoneHolder.ringtone = null
                            try {
                                RingtoneHolder.vibrator?.cancel()
                            } catch (e: Exception) {
                            }
                            RingtoneHolder.vibrator = null
                            (result as ReplyResult).success(null)
                            return
                        }
                        "inCall" -> {
                            val inCall = call.arguments == true
                            activity.inCall = inCall
                            // Stores the flag on the activity before applying it, so anything
                            // reading `activity.inCall` sees the new value.
                            activity.applyInCall(inCall)
                            (result as ReplyResult).success(null)
                            return
                        }
                        "denoiseFile" -> {
                            val map = call.arguments as? Map<*, *>
                            val input = map?.get("in") as? String
                            val output = map?.get("out") as? String
                            if (input != null && output != null) {
                                // Denoising runs on its own thread and that task answers the reply
                                // itself, so this branch returns without replying.
                                Thread(DenoiseTask(input, output, activity, result as ReplyResult, 1)).start()
                                return
                            }
                            (result as ReplyResult).success(false)
                            return
                        }
                        "appInfo" -> {
                            var installer: String? = null
                            try {
                                // API 30 and above read the installer from install source info;
                                // older levels use the earlier installer query, and any failure
                                // leaves the installer null.
                                installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    activity.packageManager.getInstallSourceInfo(activity.packageName)
                                        .installingPackageName
                                } else {
                                    activity.packageManager.getInstallerPackageName(activity.packageName)
                                }
                            } catch (e: Exception) {
                            }
                            var build = 0L
                            try {
                                val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                                // Failures leave build at 0; API 28 and above report the long
                                // version code, older levels widen the int code.
                                build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    packageInfo.longVersionCode
                                } else {
                                    packageInfo.versionCode.toLong()
                                }
                            } catch (e: Exception) {
                            }
                            (result as ReplyResult).success(mapOf("installer" to installer, "build" to build))
                            return
                        }
                        "ringtoneName" -> {
                            val uriText = call.arguments as? String
                            // Empty input names the default ringtone; a ringtone that cannot be
                            // resolved or read gives a null title instead of an error.
                            val title: String? = try {
                                val ringtone = RingtoneManager.getRingtone(
                                    activity,
                                    if (uriText.isNullOrEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) else Uri.parse(uriText),
                                )
                                ringtone?.getTitle(activity)
                            } catch (e: Exception) {
                                null
                            }
                            (result as ReplyResult).success(title)
                            return
                        }
                        "proximity" -> {
                            activity.setProximity(call.arguments == true)
                            (result as ReplyResult).success(null)
                            return
                        }
                        "pip" -> {
                            (result as ReplyResult).success(activity.enterPip())
                            return
                        }
                        "ringStart" -> {
                            val uriText = call.arguments as? String
                            // Any ringtone or vibration already running is stopped first so a
                            // second start never overlaps the first.
                            try {
                                RingtoneHolder.ringtone?.stop()
                            } catch (e: Exception) {
                            }
                            RingtoneHolder.ringtone = null
                            try {
                                RingtoneHolder.vibrator?.cancel()
                            } catch (e: Exception) {
                            }
                            RingtoneHolder.vibrator = null
                            val audioManager = activity.getSystemService("audio") as AudioManager
                            val ringerMode = audioManager.ringerMode
                            // Silent mode: neither vibrate nor ring.
                            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                                val sdk = Build.VERSION.SDK_INT
                                // API 31 and above reach the vibrator through the vibrator
                                // manager; older levels ask for it directly.
                                val vibrator: Vibrator? = if (sdk >= Build.VERSION_CODES.S) {
                                    (activity.getSystemService("vibrator_manager") as VibratorManager).defaultVibrator
                                } else {
                                    activity.getSystemService("vibrator") as Vibrator
                                }
                                RingtoneHolder.vibrator = vibrator
                                // Pattern of 0 ms delay, 900 ms on and 1100 ms off; the pre-26
                                // call passes repeat index 0 so the whole pattern loops until
                                // cancelled.
                                val pattern = longArrayOf(0L, 900L, 1100L)
                                if (sdk >= Build.VERSION_CODES.O) {
                                    if (vibrator != null) {
                                        try {
                                            vibrator.vibrate(PlatformCalls.waveform(pattern))
                                        } catch (e: Exception) {
                                        }
                                    }
                                } else {
                                    try {
                                        vibrator?.vibrate(pattern, 0)
                                    } catch (e: Exception) {
                                    }
                                }
                                // Only normal ringer mode plays the ringtone.
                                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                    try {
                                        // A given URI wins; otherwise the user's actual default is
                                        // used, falling back to the generic default when that is
                                        // null.
                                        val uri = if (!uriText.isNullOrEmpty()) {
                                            Uri.parse(uriText)
                                        } else {
                                            RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)
                                                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                                        }
                                        val ringtone = RingtoneManager.getRingtone(activity, uri)
                                        if (ringtone != null) {
                                            ringtone.setAudioAttributes(
                                                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                                            )
                                            // Looping is set only on API 28 and above, where
                                            // RingtoneCalls.loop is used; lower levels play the
                                            // ringtone once.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                                RingtoneCalls.loop(ringtone)
                                            }
                                            ringtone.play()
                                        }
                                        // The holder is assigned even when getRingtone returned
                                        // null, so ringStop sees the same state either way; errors
                                        // leave it null from the reset above.
                                        RingtoneHolder.ringtone = ringtone
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                            (result as ReplyResult).success(null)
                            return
                        }
                        "callService" -> {
                            val map = call.arguments as? Map<*, *>
                            // Only a literal true in "on" starts the service; any other value, or
                            // no map at all, stops it.
                            if (map != null && map["on"] == true) {
                                // Missing fields fall back to an empty name, false flags and a
                                // start time of 0.
                                val name = map["name"] as? String ?: ""
                                val video = map["video"] == true
                                val since = (map["since"] as? Number)?.toLong() ?: 0L
                                val screen = map["screen"] == true
                                val intent = Intent(activity, CallService::class.java).putExtra("name", name)
                                    .putExtra("video", video).putExtra("since", since).putExtra("screen", screen)
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // API 26 and above start the service through
                                        // PlatformCalls.startForeground, older levels with
                                        // startService; start and stop errors are swallowed and
                                        // the caller still gets null.
                                        PlatformCalls.startForeground(activity, intent)
                                    } else {
                                        activity.startService(intent)
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                try {
                                    activity.stopService(Intent(activity, CallService::class.java))
                                } catch (e: Exception) {
                                }
                            }
                            (result as ReplyResult).success(null)
                            return
                        }
                    }
                }
                (result as ReplyResult).notImplemented()
            }
            else -> {
                val method = call.method
                if (method != null) {
                    val bridge = target as NearbyBridge
                    when (method) {
                        "available" -> {
                            // Reports true only when the availability check returns 0 for the
                            // required version.
                            val available = ServicesAvailability.shared.check(
                                bridge.activity,
                                ServicesVersion.required,
                            ) == 0
                            (result as ReplyResult).success(available)
                            return
                        }
                        "battery" -> {
                            val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
                            val activity = bridge.activity
                            // Passing a null receiver reads the last sticky battery broadcast
                            // without registering anything.
                            val intent = activity.registerReceiver(null, filter)
                            val level = intent?.getIntExtra("level", -1) ?: -1
                            val scale = intent?.getIntExtra("scale", 100) ?: 100
                            val status = intent?.getIntExtra("status", -1) ?: -1
                            val manager = activity.getSystemService("power") as PowerManager
                            // Percent is level scaled to 100, so level 45 on scale 50 gives 90; a
                            // missing level gives -1, and a missing scale counts as 100.
                            val percent = if (level >= 0) level * 100 / scale else -1
                            val charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                            (result as ReplyResult).success(
                                mapOf(
                                    "level" to percent,
                                    "charging" to charging,
                                    "saver" to manager.isPowerSaveMode,
                                )
                            )
                            return
                        }
                        "send" -> {
                            // Both arguments are required; a missing id or data throws from the
                            // not-null assertions before any reply is sent.
                            val endpoint = call.argument<String>("id")!!
                            val bytes = call.argument<ByteArray>("data")!!
                            // Sending to an endpoint that is not currently connected answers false
                            // without calling the client.
                            if (!bridge.connectedEndpoints.contains(endpoint)) {
                                (result as ReplyResult).success(false)
                                return
                            }
                            // The payload id is the low 64 bits of a random UUID.
                            val leastSignificantBits = UUID.randomUUID().leastSignificantBits
                            val packet = DataPacket(leastSignificantBits, 1, bytes, null, null)
                            val client = bridge.client
                            val callBuilder = com.google.android.gms.common.api.internal.TaskApiCall.builder()
                            callBuilder.call = MultiChannelHandler(client, endpoint, packet, 21)
                            callBuilder.methodKey = 1228
                            val task = client.doCall(1, callBuilder.build())
                            val reply = result as ReplyResult
                            val onSent = ReplyCallback(reply, 1)
                            // Success is relayed through a kind-12 dispatcher to ReplyCallback,
                            // failure to FailureRelay for the same endpoint and reply.
                            task.addOnSuccessListener(CallbackDispatcher(onSent, 12))
                                .addOnFailureListener(FailureRelay(bridge, endpoint, reply, 6))
                            return
                        }
                        "stop" -> {
                            bridge.stopAll()
                            (result as ReplyResult).success(null)
                            return
                        }
                        "start" -> {
                            val name = call.argument<String>("name")
                            // A missing name falls back to "nx" and is stored before the
                            // permission check, so it persists even when starting is refused.
                            bridge.localName = name ?: "nx"
                            // Missing permissions produce an error whose details list the missing
                            // permissions, and nothing is started.
                            if (bridge.missingPermissions().isNotEmpty()) {
                                val missing = bridge.missingPermissions()
                                (result as ReplyResult).error("permissions", "Nearby permissions missing", missing)
                                return
                            }
                            // A second start while running answers true at once; the flag is set
                            // before either task completes, so repeated calls never start twice.
                            if (bridge.running) {
                                (result as ReplyResult).success(true)
                                return
                            }
                            bridge.running = true
                            val strategy = ConnectionStrategy.P2P_CLUSTER
                            // Counts the two start steps (advertising and discovery) still pending.
                            val pending = kotlin.jvm.internal.Ref.IntRef()
                            pending.element = 2
                            // Both start paths share this counter and failure list, so the outcome
                            // and failure handlers below see the combined state of advertising and
                            // discovery.
                            val failures = ArrayList<Any?>()
                            val localName = bridge.localName
                            val advertising = AdvertisingSetup().options
                            advertising.strategy = strategy
                            val mediums = advertising.advertisingMediums
                            // When mediums are listed, every flag is cleared first and only listed
                            // values switch one back on; 11 is accepted without a flag and unknown
                            // values are only logged.
                            if (mediums != null && mediums.isNotEmpty()) {
                                advertising.usesMedium4 = false
                                advertising.usesMedium2 = false
                                advertising.usesMedium7 = false
                                advertising.usesMedium6 = false
                                advertising.usesMedium5 = false
                                advertising.usesMedium9 = false
                                for (medium in mediums) {
                                    when (medium) {
                                        2 -> advertising.usesMedium2 = true
                                        9 -> advertising.usesMedium9 = true
                                        11 -> {}
                                        4 -> advertising.usesMedium4 = true
                                        5 -> advertising.usesMedium5 = true
                                        6 -> advertising.usesMedium6 = true
                                        7 -> advertising.usesMedium7 = true
                                        else -> Log.d("NearbyConnections", "Illegal advertising medium $medium")
                                    }
                                }
                            }
                            val upgrades = advertising.upgradeMediums
                            // A non-empty upgrade list clears the upgrade flag and sets it again
                            // only if 9 appears.
                            if (upgrades != null && upgrades.isNotEmpty()) {
                                advertising.upgradeMedium9 = false
                                for (upgrade in upgrades) {
                                    if (upgrade == 9) {
                                        advertising.upgradeMedium9 = true
                                        break
                                    }
                                }
                            }
                            val connectionType = advertising.connectionType
                            // Connection type 0 is derived from `connectable` (1 when connectable,
                            // 3 otherwise); any other type drives `connectable`, which is false
                            // only for 3.
                            if (connectionType == 0) {
                                advertising.connectionType = if (advertising.connectable) 1 else 3
                            } else {
                                advertising.connectable = connectionType != 3
                            }
                            val advertisingMode = advertising.advertisingMode
                            // Mode 0 becomes 2 unless low power is requested, in which case it
                            // stays 0; a non-zero mode sets lowPower only when it is 1.
                            if (advertisingMode == 0) {
                                if (!advertising.lowPower) {
                                    advertising.advertisingMode = 2
                                }
                            } else {
                                advertising.lowPower = advertisingMode == 1
                            }
                            val client = bridge.client
                            val connectionAdapter = ConnectionListenerAdapter(client, bridge.connectionCallback)
                            val tag = ConnectionCallback::class.java.name
                            val connectionHolder =
                                com.google.android.gms.common.api.internal.ListenerHolders.createListenerHolder(connectionAdapter, client.looper, tag)
                            val advertisingHolder = client.holders.obtain(client, Any(), "advertising")
                            val holders = client.holders
                            val registration = com.google.android.gms.common.api.internal.RegistrationMethods.builder()
                            registration.holder = advertisingHolder
                            registration.register =
                                RemoteInvocation(client, localName, connectionHolder, advertising, 28)
                            registration.unregister = NearbyCalls.advertisingUnregister
                            registration.methodKey = 1266
                            val task = holders.register(client, registration.build())
                            val reply = result as ReplyResult
                            val onAdvertising = StartOutcome(pending, failures, bridge, reply, 0)
                            // Advertising success goes to a kind-13 dispatcher wrapping
                            // StartOutcome, failure to StartFailure, both sharing the pending
                            // counter and failure list.
                            task.addOnSuccessListener(CallbackDispatcher(onAdvertising, 13))
                                .addOnFailureListener(StartFailure(failures, pending, bridge, reply, 1))
                            val discovery = DiscoverySetup().options
                            discovery.strategy = strategy
                            val discoveryMediums = discovery.discoveryMediums
                            // Discovery filters mediums the same way as advertising, without
                            // medium 9.
                            if (discoveryMediums != null && discoveryMediums.isNotEmpty()) {
                                discovery.usesMedium4 = false
                                discovery.usesMedium2 = false
                                discovery.usesMedium7 = false
                                discovery.usesMedium6 = false
                                discovery.usesMedium5 = false
                                for (medium in discoveryMediums) {
                                    when (medium) {
                                        2 -> discovery.usesMedium2 = true
                                        11 -> {}
                                        4 -> discovery.usesMedium4 = true
                                        5 -> discovery.usesMedium5 = true
                                        6 -> discovery.usesMedium6 = true
                                        7 -> discovery.usesMedium7 = true
                                        else -> Log.d("NearbyConnections", "Illegal discovery medium $medium")
                                    }
                                }
                            }
                            val discoveryHolder = client.holders.obtain(client, bridge.discoveryCallback, "discovery")
                            val discoveryHolders = client.holders
                            val discoveryRegistration = com.google.android.gms.common.api.internal.RegistrationMethods.builder()
                            discoveryRegistration.holder = discoveryHolder
                            discoveryRegistration.register = MultiChannelHandler(client, discoveryHolder, discovery, 20)
                            discoveryRegistration.unregister = NearbyCalls.discoveryUnregister
                            discoveryRegistration.methodKey = 1267
                            // The discovery task first gets its own success and failure listeners,
                            // then the shared start outcome handlers below.
                            val discoveryTask = discoveryHolders.register(client, discoveryRegistration.build())
                                .addOnSuccessListener(MultiChannelHandler(22, client, discovery))
                                .addOnFailureListener(NearbyCalls.discoveryFailureListener)
                            val onDiscovering = StartOutcome(pending, failures, bridge, reply, 1)
                            // Discovery reports through a kind-14 dispatcher, so both start paths
                            // end in StartOutcome with the same shared state.
                            discoveryTask.addOnSuccessListener(CallbackDispatcher(onDiscovering, 14))
                                .addOnFailureListener(StartFailure(failures, pending, bridge, reply, 0))
                            return
                        }
                        "permissions" -> {
                            (result as ReplyResult).success(bridge.missingPermissions())
                            return
                        }
                        "requestPermissions" -> {
                            val missing = bridge.missingPermissions()
                            if (missing.isEmpty()) {
                                (result as ReplyResult).success(emptyList<Any>())
                                return
                            }
                            // A request still waiting is answered with the current missing list
                            // before being replaced, so no earlier caller stays blocked.
                            bridge.pendingPermissionResult?.success(missing)
                            bridge.pendingPermissionResult = result as ReplyResult
                            val permissions = missing.toTypedArray()
                            // The reply is parked on the bridge and answered later; 4711
                            // identifies this request in the permission callback.
                            PermissionRequester.request(bridge.activity, permissions, 4711)
                            return
                        }
                    }
                }
                (result as ReplyResult).notImplemented()
            }
        }
    }

    /**
     * Each kind forwards the task result to its target's invoke; any kind not listed treats the
     * result as a possibly null Location for a PositionCallback.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            4 -> {
                // Logs the App Check debug token with the project id and app id from the
                // provider's options so the token can be registered; the token appears twice in
                // the message.
                val token = result as String
                val provider = target as DebugTokenProvider
                val consoleLink = provider.consoleLink()
                val options = provider.options
                val appId = options.appId as String
                Log.d(
                    "I5.d",
                    String.format(
                        "Firebase App Check debug token: %s%n%nTo use this token for app debugging, register it with your project.%n%nYou can do so in the Firebase Console: %n%s%n%nOr using the Firebase CLI: %nfirebase appcheck:debugtokens:create %s --project %s --app %s%n%nNote: To keep your project secure, please revoke and delete this token using the %nFirebase Console or the CLI (`firebase appcheck:debugtokens:delete`) when you finish debugging.%n%nWarning: This debug token is a secret and should not be shared or uploaded to source code.%n%nDebug Token Guide: https://firebase.google.com/docs/app-check/ios/debug-provider%nFirebase CLI install instructions: https://firebase.google.com/docs/cli",
                        token,
                        consoleLink,
                        token,
                        options.projectId as String,
                        appId,
                    )
                )
            }
            9 -> {
                (target as SuccessAction).invoke(result)
            }
            12 -> {
                (target as ReplyCallback).invoke(result)
            }
            13 -> {
                (target as StartOutcome).invoke(result)
            }
            14 -> {
                (target as StartOutcome).invoke(result)
            }
            16 -> {
                (target as CredentialAction).invoke(result)
            }
            17 -> {
                (target as CredentialAction).invoke(result)
            }
            18, 19 -> {
                (target as CredentialAction).invoke(result)
            }
            22 -> {
                // The settings response is only checked by the cast; once settings succeed,
                // updates are requested with the requester's stored request.
                result as SettingsResponse?
                val requester = target as LocationRequester
                requester.requestUpdates(requester.request)
            }
            else -> (target as PositionCallback).onPosition(result as Location?)
        }
    }

    /**
     * Kind 7 reschedules a token refresh with backoff; every other kind reports a location error
     * code 2 to the PositionCallback.
     */
    override fun onFailure(e: java.lang.Exception) {
        when (kind) {
            7 -> {
                val castTarget = target as TokenRefresher
                // Cancels the current refresh before scheduling the next one, so only one retry is
                // pending at a time.
                castTarget.cancel()
                // Exponential backoff: 30 seconds first, then doubling up to 960 seconds.
                val multiplier = if (castTarget.delaySeconds == -1L) {
                    30L
                } else if (castTarget.delaySeconds * 2L < 960L) {
                    castTarget.delaySeconds * 2L
                } else {
                    960L
                }
                castTarget.delaySeconds = multiplier
                // The new future is stored on the target, so a later failure or cancel acts on
                // this retry.
                castTarget.pendingFuture = castTarget.scheduler.schedule(
                    RetryAction(castTarget, 16),
                    castTarget.delaySeconds,
                    TimeUnit.SECONDS,
                )
            }
            else -> {
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                (target as PositionCallback).onError(2)
            }
        }
    }

    override fun onResult(result: ImageSource) {
        val castTarget = target as CameraHolder
        // The count is raised under the holder's lock before the images are handed on, so anyone
        // reading it under the same lock never sees fewer arrivals than were delivered.
        synchronized(castTarget.lock) {
            ++castTarget.incomingCount
        }
        castTarget.onImagesAvailable(result)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            21 -> {
                // Kind 21 answers true when the settings states report usable or present; failure,
                // a null response or missing states give false or error code 3.
                val successful = task.isSuccessful
                val castTarget = target as ValueHolder
                if (!successful) {
                    val code = ErrorCodes.code(3)
                    val message = ErrorCodes.description(3)
                    (castTarget.value as ReplyResult).error(code, message, null)
                } else {
                    val response = task.result as SettingsResponse?
                    if (response != null) {
                        val states = response.result.states
                        // Null states count as neither usable nor present.
                        val usable = states != null && states.usable
                        val present = states != null && states.present
                        (castTarget.value as ReplyResult).success(usable || present)
                    } else {
                        val code = ErrorCodes.code(3)
                        val message = ErrorCodes.description(3)
                        (castTarget.value as ReplyResult).error(code, message, null)
                    }
                }
            }
            27 -> {
                IntentCompletion.complete(target as Intent)
            }
            28 -> {
                (target as PendingDelivery).completion.trySetResult(null)
            }
            else -> {
                val castTarget = target as ScheduledFuture<*>
                // Cancels the scheduled future without interrupting a run already in progress.
                castTarget.cancel(false)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            0 -> {
                val castTarget = target as QueryRunner
                // A failed query rethrows its exception, first invalidating the credentials' token
                // when the store reports UNAUTHENTICATED.
                if (!task.isSuccessful) {
                    if (task.exception is StoreException &&
                        (task.exception as StoreException).code == StoreErrorCode.UNAUTHENTICATED
                    ) {
                        castTarget.credentials.invalidateToken()
                    }
                    throw task.exception!!
                }
                (task.result as BatchReply).let {
                    // The read time is decoded once and used as the version of every document
                    // decoded from the batch, keeping the result order.
                    val firestore = WireDecoder.decodeVersion(it.readTime())
                    List(it.resultCount()) { j -> WireDecoder.decodeDocument(it.resultAt(j), firestore) }
                }
            }
            else -> {
                // getResult with IOException rethrows a failed task's IOException as is; a null
                // bundle counts as the service being unavailable.
                val response = task.getResult(IOException::class.java) as Bundle?
                if (response == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // Prefers "registration_id", then "unregistered"; whichever string is found first
                // is the result.
                var algol = response.getString("registration_id")
                if (algol == null) {
                    algol = response.getString("unregistered")
                    if (algol == null) {
                        val sirius = response.getString("error")
                        // An "RST" error maps to INSTANCE_ID_RESET, any other error string is
                        // thrown as its own message, and a bundle with none of the keys is logged
                        // and treated as unavailable.
                        if ("RST" == sirius) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (sirius != null) {
                            throw IOException(sirius)
                        }
                        Log.w(
                            "FirebaseMessaging",
                            "Unexpected response: $response",
                            Throwable(),
                        )
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                algol
            }
        }
    }

    /**
     * Chains the nonce from the previous step into an integrity token request built with the
     * requester's project number, and returns the manager's pending task.
     */
    override fun then(task: Any?): Task<IntegrityTokenResponse> {
        val nonceHolder = task as NonceHolder
        val castTarget = target as IntegrityRequester
        val builder = IntegrityTokenRequest.builder()
            .setCloudProjectNumber(castTarget.projectNumber.toLong())
            .setNonce(nonceHolder.nonce)
            .build()
        return castTarget.manager.requestIntegrityToken(builder)
    }

    override fun shutdown(completer: ResultCompleter): Any {
        (target as CameraSession).let {
            // The background worker stops before any camera state is touched.
            it.background.stop()
            it.orientation.let { castTarget ->
                if (castTarget.isInitialized()) {
                    val value = castTarget.value as CameraState
                    synchronized(value.lock) {
                        value.orientationListener.disable()
                        value.listeners.clear()
                        value.lastRotation = -1
                        // Makes the synchronized block evaluate to Unit.
                        Unit
                    }
                }
            }
            it.registry.let { camera ->
                val finished = synchronized(camera.lock) {
                    // With no cameras left, an earlier deinit future is reused, or an already
                    // completed one stands in.
                    if (camera.cameras.isEmpty()) {
                        camera.deinitFuture ?: CompletedFuture.empty
                    } else {
                        // The deinit future is created at most once per registry; later shutdowns
                        // reuse the same future.
                        val finished = camera.deinitFuture ?: run {
                            val finished = FutureAdapter.future(DeinitResolver(camera, 2))
                            camera.deinitFuture = finished
                            finished
                        }
                        // Cameras move to the releasing set before their release starts, and each
                        // release reports through ReleaseAction on the direct executor.
                        camera.releasing.addAll(camera.cameras.values)
                        camera.cameras.values.forEach { fin ->
                            fin.release().addListener(ReleaseAction(18, camera, fin), TaskExecutors.direct())
                        }
                        // The map is cleared inside the same lock, so a later shutdown sees no
                        // cameras and takes the reuse path.
                        camera.cameras.clear()
                        finished
                    }
                }
                // The completer is finished through CompletionAction on the session's executor
                // once the deinit future completes.
                finished.addListener(CompletionAction(21, it, completer), it.executor)
            }
        }
        // Returns a fixed label describing the operation.
        return "CameraX shutdownInternal"
    }
}
