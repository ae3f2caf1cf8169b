/*
 * Each instance plays one of many callback roles, and the role is fixed by `kind` when it is
 * built. The shared interface methods either switch on `kind` or cast `primary` and `secondary` to
 * the objects that role needs. Static decoders turn JSON values from platform messages into
 * orientation codes, overlay lists, UI mode codes and chrome styles. Instances wrap image readers
 * and tag frames, report capture results, answer binary and method messages through codecs, send
 * nearby-connections requests, build a notification, refresh an installation auth token, or
 * register method channels. All state lives in `primary` and `secondary`, and some roles overwrite
 * these after construction, so a caller must build an instance with the constructor for the role
 * whose methods it calls.
 */
package app.bridge;

import mlkit.ClientSettings;
import mlkit.CommonLogging;
import mlkit.Installation;
import mlkit.InstallationAuthClient;
import mlkit.InstallationAuthState;
import mlkit.RequestTimer;
import mlkit.TokenRefresher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serving many callback roles; {@link #kind} selects the behaviour of the shared methods.
 */
public final class MultiChannelHandler
    implements TokenRefresher,
        futures.FutureListener,
        cameraimpl.ImageReaderSource,
        messaging.MethodHandler,
        messaging.BinaryHandler,
        com.google.android.gms.common.api.internal.RemoteCall,
        OnSuccessListener,
        OnFailureListener,
        messaging.ReplyCallback,
        Continuation {
  /**
   * Selects which branch of a shared method runs; it is set once per instance. A method called on
   * an instance of another kind falls into that method's default branch and casts its fields to
   * the wrong types.
   */
  public final int kind;
  /**
   * The first role-specific object. Depending on the role it is an image reader, a request, a map,
   * a context, a bundle, a method route or a client.
   */
  public Object primary;
  /**
   * The second role-specific object. Several roles replace it after construction:
   * wrapCapturedImage sets it to null, and showLocationNotification reassigns it.
   */
  public Object secondary;

  public MultiChannelHandler(int kind, Object primary, Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Throws NullPointerException when handler is null. This is the only use made of the parameter,
   * and the same check opens the other static decoders.
   */
  public static int decodePreferredOrientations(MultiChannelHandler handler, JSONArray array)
      throws NoSuchFieldException, JSONException {
    handler.getClass();
    // `val` collects one bit per matched option, by ordinal: 0 sets 1, 1 sets 4, 2 sets 2, 3 sets
    // 8. Repeated entries set the same bit again.
    int val = 0;
    int result = 0;
    // Each string must equal the `encoded` value of some OrientationOption. The labelled continue
    // skips the throw below, so the first string that matches no option ends decoding with
    // NoSuchFieldException.
    outer:
    for (int i = 0; i < array.length(); ++i) {
      String search = array.getString(i);
      for (systemchannels.OrientationOption option : systemchannels.OrientationOption.values()) {
        if (option.encoded.equals(search)) {
          switch (option.ordinal()) {
            case 0:
              val |= 1;
              break;
            case 1:
              val |= 4;
              break;
            case 2:
              val |= 2;
              break;
            case 3:
              val |= 8;
            default:
              break;
          }

          // the first listed orientation decides ambiguous combinations
          if (result == 0) {
            result = val;
          }
          continue outer;
        }
      }

      throw new NoSuchFieldException(strings.Texts.concat("No such DeviceOrientation: ", search));
    }

    // An empty array, or one that matched nothing, leaves `val` at 0 and yields -1.
    if (val == 0) {
      return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    } else {
      // Single bits and some fixed combinations map straight to a code. Example: ordinals 2 then 0
      // give val 3 and result 2, so 0 is returned; ordinals 0 then 2 give val 3 and result 1,
      // which falls to the final branch and returns 1.
      switch (val) {
        case 2:
          return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        case 3:
        case 6:
        case 7:
        case 9:
        case 12:
        case 13:
        case 14:
          if (result == 2) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          } else if (result == 4) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          } else {
            return result == 8
                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          }
        case 4:
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        case 5:
          return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        case 8:
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        case 10:
          return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        case 11:
          return ActivityInfo.SCREEN_ORIENTATION_USER;
        case 15:
          return ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        default:
          return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }
    }
  }

  /**
   * Builds a list in input order, so duplicate strings give duplicate entries. A matched option
   * with ordinal 2 or more is accepted but adds nothing, and an unknown string throws
   * NoSuchFieldException.
   */
  public static ArrayList decodeSystemUiOverlays(MultiChannelHandler handler, JSONArray array)
      throws NoSuchFieldException, JSONException {
    handler.getClass();
    ArrayList list = new ArrayList<>();

    outer:
    for (int i = 0; i < array.length(); ++i) {
      String search = array.getString(i);
      for (systemchannels.UiOverlay systemUiOverlay : systemchannels.UiOverlay.values()) {
        if (systemUiOverlay.encoded.equals(search)) {
          switch (systemUiOverlay.ordinal()) {
            case 0:
              list.add(systemchannels.UiOverlay.TOP_OVERLAYS);
              break;
            case 1:
              list.add(systemchannels.UiOverlay.BOTTOM_OVERLAYS);
              break;
            default:
              break;
          }
          continue outer;
        }
      }

      throw new NoSuchFieldException(strings.Texts.concat("No such SystemUiOverlay: ", search));
    }

    return list;
  }

  /**
   * Walks the values returned by IntEnums.values(4), names each one, and returns a code chosen by
   * the ordinal of the first value whose name equals `search`. No match throws
   * NoSuchFieldException, and the catch rethrows it unchecked, so no throws clause is needed.
   */
  public static int decodeSystemUiMode(MultiChannelHandler handler, String search) {
    try {
      handler.getClass();
      for (int systemUiMode : camera.IntEnums.values(4)) {
        String s;
        switch (systemUiMode) {
          case 1:
            s = "SystemUiMode.leanBack";
            break;
          case 2:
            s = "SystemUiMode.immersive";
            break;
          case 3:
            s = "SystemUiMode.immersiveSticky";
            break;
          case 4:
            s = "SystemUiMode.edgeToEdge";
            break;
          default:
            // A value outside 1 to 4 reaches this throw, which raises NullPointerException; the
            // catch below rethrows it unchanged.
            throw null;
        }

        if (s.equals(search)) {
          // Ordinals 0, 1 and 2 map to 1, 2 and 3, and any later ordinal maps to 4.
          switch (camera.IntEnums.ordinal(systemUiMode)) {
            case 0:
              return 1;
            case 1:
              return 2;
            case 2:
              return 3;
            default:
              return 4;
          }
        }
      }

      throw new NoSuchFieldException(strings.Texts.concat("No such SystemUiMode: ", search));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * JSONObject.isNull is also true for a missing key, so every field is optional. Absent colors
   * and contrast flags become null, and absent brightness becomes 0. A color that is present but
   * not an integer makes getInt throw JSONException.
   */
  public static systemchannels.SystemChromeStyle decodeSystemChromeStyle(
      MultiChannelHandler handler, JSONObject search) throws JSONException {
    handler.getClass();
    Integer statusBarColor = search.isNull("statusBarColor") ? null : search.getInt("statusBarColor");
    int statusBarIconBrightness =
        search.isNull("statusBarIconBrightness")
            ? 0
            : styleparsing.BrightnessParser.parse(search.getString("statusBarIconBrightness"));
    Boolean statusBarContrastEnforced =
        search.isNull("systemStatusBarContrastEnforced")
            ? null
            : search.getBoolean("systemStatusBarContrastEnforced");
    Integer navigationBarColor =
        search.isNull("systemNavigationBarColor") ? null : search.getInt("systemNavigationBarColor");
    int navigationBarIconBrightness =
        search.isNull("systemNavigationBarIconBrightness")
            ? 0
            : styleparsing.BrightnessParser.parse(search.getString("systemNavigationBarIconBrightness"));
    Integer systemNavigationBarDividerColor =
        search.isNull("systemNavigationBarDividerColor")
            ? null
            : search.getInt("systemNavigationBarDividerColor");
    Boolean systemNavigationContrastEnforced =
        search.isNull("systemNavigationBarContrastEnforced")
            ? null
            : search.getBoolean("systemNavigationBarContrastEnforced");
    return new systemchannels.SystemChromeStyle(
        statusBarColor,
        statusBarIconBrightness,
        statusBarContrastEnforced,
        navigationBarColor,
        navigationBarIconBrightness,
        systemNavigationBarDividerColor,
        systemNavigationContrastEnforced);
  }

  /**
   * The map always holds five keys: the text plus the selection and composing ranges under their
   * base and extent names. No range check is made here.
   */
  public static HashMap buildEditingState(
      String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
    HashMap textMap = new HashMap<>();
    textMap.put("text", text);
    helpers.CommonHelpers.putPair(selectionBase, textMap, "selectionBase", selectionExtent, "selectionExtent");
    helpers.CommonHelpers.putPair(composingBase, textMap, "composingBase", composingExtent, "composingExtent");
    return textMap;
  }

  /**
   * The image reader methods, used by the kind 8 role, forward to the reader in `primary`. Only
   * the two acquire methods add behaviour: they wrap the frame they return.
   */
  @Override
  public int getImageFormat() {
    return ((imagereader.WrappedImageReader) this.primary).getImageFormat();
  }

  @Override
  public camera.ImageFrame acquireLatestImage() {
    return this.wrapCapturedImage(((imagereader.WrappedImageReader) this.primary).acquireLatestImage());
  }

  @Override
  public void clearOnImageAvailableListener() {
    ((imagereader.WrappedImageReader) this.primary).clearOnImageAvailableListener();
  }

  @Override
  public void onFailed(Throwable error) {
    // Kind 7 handles a processing request that failed. The default branch reports a failed capture
    // submission.
    switch (this.kind) {
      case 7:
        {
          // The main-thread check comes first because the node state read and cleared below is
          // handled on that thread.
          ThreadChecks.checkMainThread();
          capturehelpers.CaptureNodeState state = (capturehelpers.CaptureNodeState) this.secondary;
          imagecapture.ProcessingRequest current = (imagecapture.ProcessingRequest) state.currentRequest;
          // Only the request still current on the node is cleared, so a late failure from an older
          // request leaves the newer one alone.
          if ((imagecapture.ProcessingRequest) this.primary == current) {
            CameraLog.debug(
                "CaptureNode",
                "request aborted, id=" + ((imagecapture.ProcessingRequest) state.currentRequest).requestId);
            MultiChannelHandler pending = (MultiChannelHandler) state.pendingHandler;
            if (pending != null) {
              // Clears the pending handler's tag so the next image it wraps is not tagged with the
              // aborted request; see wrapCapturedImage.
              pending.secondary = null;
            }

            state.currentRequest = null;
          }
          return;
        }
      default:
        {
          // `primary` is another handler: its `primary` is the list of capture configs and its
          // `secondary` is the request state. Once the request is aborted, nothing is reported and
          // onRequestDone is not called.
          MultiChannelHandler earlyOutput = (MultiChannelHandler) this.primary;
          if (!((imagecapture.CaptureRequestState) earlyOutput.secondary).aborted) {
            // The id tag is read from the first config only, so the list must not be empty. A
            // missing tag is reported as -1.
            Object configId =
                ((cameraimpl.CaptureConfig) ((ArrayList) earlyOutput.primary).get(0))
                    .tagBundle.tags.get("CAPTURE_CONFIG_ID_KEY");
            int key;
            if (configId == null) {
              key = -1;
            } else {
              key = (Integer) configId;
            }
            boolean isCaptureError = error instanceof camera.CaptureException;
            imagecapture.CaptureRequestHolder holder = (imagecapture.CaptureRequestHolder) this.secondary;
            // A CaptureException is passed on as it is. Any other error is wrapped with code 2 and
            // a fixed message, so the error consumer always receives a CaptureException.
            if (isCaptureError) {
              imagecapture.CaptureCallbacks target = holder.callbacks;
              camera.CaptureException captureError = (camera.CaptureException) error;
              imagecapture.CaptureError event = new imagecapture.CaptureError(key, captureError);
              target.getClass();
              ThreadChecks.checkMainThread();
              target.config.errorConsumer.accept(event);
            } else {
              imagecapture.CaptureCallbacks target = holder.callbacks;
              camera.CaptureException captureError =
                  new camera.CaptureException(2, "Failed to submit capture request", error);
              imagecapture.CaptureError event = new imagecapture.CaptureError(key, captureError);
              target.getClass();
              ThreadChecks.checkMainThread();
              target.config.errorConsumer.accept(event);
            }

            // Runs after either error report, so the manager learns the request is finished even
            // though it failed.
            holder.manager.onRequestDone();
          }
          return;
        }
    }
  }

  @Override
  public void close() {
    ((imagereader.WrappedImageReader) this.primary).close();
  }

  @Override
  public void setOnImageAvailableListener(cameraimpl.ImageAvailableListener listener, Executor executor) {
    utility.MultiTask task = new utility.MultiTask(14, this, listener);
    ((imagereader.WrappedImageReader) this.primary).setOnImageAvailableListener(task, executor);
  }

  @Override
  public int getMaxImages() {
    return ((imagereader.WrappedImageReader) this.primary).getMaxImages();
  }

  @Override
  public void reply(Object message) {
    // Kind 17 acknowledges a settings configuration. The default branch, kind 24, answers a basic
    // channel message.
    switch (this.kind) {
      case 17:
        {
          systemchannels.ConfigurationQueue configurations = (systemchannels.ConfigurationQueue) this.secondary;
          ConcurrentLinkedQueue queue = configurations.queue;
          systemchannels.ConfigurationEntry entry = (systemchannels.ConfigurationEntry) this.primary;
          // Removes the acknowledged entry, so that generation no longer stays in the shared
          // queue.
          queue.remove(entry);
          if (!configurations.queue.isEmpty()) {
            Log.e(
                "SettingsChannel",
                "The queue becomes empty after removing config generation " + String.valueOf(entry.generation));
          }
          return;
        }
      default:
        {
          // `secondary` is the kind 25 handler that created this reply object, and its `secondary`
          // is the channel. The reply is encoded with that channel's codec before it is sent to
          // the target in `primary`.
          ByteBuffer buffer =
              ((messaging.MessageCodec)
                      ((basicchannel.MessageChannel) ((MultiChannelHandler) this.secondary).secondary).codec)
                  .encode(message);
          ((embedding.BinaryReplyTarget) this.primary).send(buffer);
          return;
        }
    }
  }

  @Override
  public camera.ImageFrame acquireNextImage() {
    return this.wrapCapturedImage(((imagereader.WrappedImageReader) this.primary).acquireNextImage());
  }

  @Override
  public int getHeight() {
    return ((imagereader.WrappedImageReader) this.primary).getHeight();
  }

  @Override
  public Surface getSurface() {
    return ((imagereader.WrappedImageReader) this.primary).getSurface();
  }

  @Override
  public int getWidth() {
    return ((imagereader.WrappedImageReader) this.primary).getWidth();
  }

  @Override
  public void onMessage(ByteBuffer buffer, embedding.BinaryReplyTarget reply) throws Exception {
    // Kind 25 decodes plain channel messages. The default branch decodes method calls from the
    // route held in `secondary`.
    switch (this.kind) {
      case 25:
        {
          basicchannel.MessageChannel channel = (basicchannel.MessageChannel) this.secondary;
          // The reply object is built with `this` as its `secondary` and the binary target as its
          // `primary`, which is the layout reply() reads.
          try {
            ((messaging.MessageHandler) this.primary)
                .handle(
                    ((messaging.MessageCodec) channel.codec).decode(buffer),
                    new MultiChannelHandler(this, reply, 24, false));
          } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + (String) channel.name, "Failed to handle message", e);
            // A handler that throws still gets a null reply sent, so the sender is not left
            // waiting; the exception is logged and not rethrown.
            reply.send(null);
          }
          return;
        }
      default:
        {
          messaging.MethodRoute route = (messaging.MethodRoute) this.secondary;
          // Decoding runs outside the try, so a malformed call propagates to the caller and is not
          // answered with an error envelope.
          messaging.MethodInvocation methodCall = route.codec.decodeMethodCall(buffer);
          try {
            ((messaging.MethodHandler) this.primary)
                .onMethodCall(methodCall, new systemchannels.ResultReply(1, this, reply));
          } catch (RuntimeException e) {
            Log.e("MethodChannel#" + route.name, "Failed to handle method call", e);
            String message = e.getMessage();
            String stackTrace = Log.getStackTraceString(e);
            // A RuntimeException from the handler becomes an encoded failure that carries its
            // message and stack trace.
            reply.send(route.codec.encodeFailure(message, stackTrace));
          }
          return;
        }
    }
  }

  /**
   * Copies each entry into the bundle in `secondary`. A key or value that is not a String throws
   * ClassCastException, and entries copied before that point stay in the bundle.
   */
  public void putAllStringsIntoBundle(HashMap bundleFrom) {
    for (Map.Entry entry : (Set<Map.Entry>) bundleFrom.entrySet()) {
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      ((Bundle) this.secondary).putString(key, value);
    }
  }

  /**
   * A null image gives null and leaves the pending tag in place. Any other image takes the request
   * in `secondary` as its tag source, and the tag value is the request's first tag value, so that
   * list must not be empty.
   */
  public camera.SizedImageFrame wrapCapturedImage(camera.ImageFrame image) {
    if (image == null) {
      return null;
    }
    cameraimpl.TagBundle tagBundle;
    if ((imagecapture.ProcessingRequest) this.secondary == null) {
      // With no pending request, the frame gets the empty tag bundle.
      tagBundle = cameraimpl.TagBundle.EMPTY;
    } else {
      imagecapture.ProcessingRequest request = (imagecapture.ProcessingRequest) this.secondary;
      Pair captureIdTagPair = new Pair<>(request.tagKey, request.tagValues.get(0));
      cameraimpl.TagBundle empty = cameraimpl.TagBundle.EMPTY;
      ArrayMap map = new ArrayMap<>();
      map.put((String) captureIdTagPair.first, captureIdTagPair.second);
      tagBundle = new cameraimpl.TagBundle(map);
    }

    // the tag belongs to a single image only
    this.secondary = null;
    // The frame's size is read from the image, and its timestamp comes from the image info.
    return new camera.SizedImageFrame(
        image,
        new Size(image.getWidth(), image.getHeight()),
        new imageproxy.FrameInfoHolder(
            new imagemeta.FrameMetadata(null, tagBundle, image.getInfo().getTime())));
  }

  @Override
  public void onFailure(Exception e) {
    // A failure with status code 8003 is ignored. Every other failure, whatever its type, is
    // reported as a start failure for the session and the name in `primary`.
    if (e instanceof com.google.android.gms.common.api.ApiException
        && ((com.google.android.gms.common.api.ApiException) e).getStatusCode() == 8003) {
      return;
    }
    nearby.DiscoverySession.onStartFailure((nearby.DiscoverySession) this.secondary, (String) this.primary);
  }

  @Override
  public void onMethodCall(messaging.MethodInvocation methodCall, messaging.MethodResult result) {
    // Kind 11 answers keyboard state queries. `primary` caches the last reported map and starts as
    // an empty HashMap.
    handlers.DispatchHandler host = (handlers.DispatchHandler) this.secondary;
    // Without a responder holder, the cached map is returned for any method name.
    if ((utility.ValueNode) host.holder == null) {
      Map current = (Map) this.primary;
      ((systemchannels.ResultReply) result).success(current);
      return;
    }
    String method = methodCall.method;
    // Throws NullPointerException when the call has no method name.
    method.getClass();
    if (!method.equals("getKeyboardState")) {
      ((systemchannels.ResultReply) result).notImplemented();
      return;
    }
    try {
      // Reads the pressed keys of the first responder in the holder and caches them as a read-only
      // view.
      this.primary =
          Collections.unmodifiableMap(
              ((keyevents.KeyboardStateResponder)
                      ((keyevents.KeyResponder[]) ((utility.ValueNode) host.holder).first)[0])
                  .pressedKeys);
    } catch (IllegalStateException e) {
      String message = e.getMessage();
      ((systemchannels.ResultReply) result).error("error", message, null);
    }
    Map val = (Map) this.primary;
    ((systemchannels.ResultReply) result).success(val);
  }

  @Override
  public void onSuccess(Object o) {
    // Kind 7 ignores success. Kind 9 tells the request manager that the capture is done. The
    // default branch handles a discovery session that started.
    switch (this.kind) {
      case 7:
        {
          Void voidResult = (Void) o;
          return;
        }
      case 9:
        {
          Void voidResult = (Void) o;
          ((imagecapture.CaptureRequestHolder) this.secondary).manager.onRequestDone();
          return;
        }
      default:
        {
          Void voidResult = (Void) o;
          nearby.DiscoverySession session = (nearby.DiscoverySession) this.primary;
          session.getClass();
          boolean nfcRequested = ((nearbyoptions.DiscoveryConfig) this.secondary).nfcRequested;
          // NFC is switched on only when the config requested it and the session has a dispatcher;
          // otherwise the start is only logged and discovery goes on without it.
          if (nfcRequested) {
            nearby.NfcDispatchState nfcDispatcher = session.nfcDispatcher;
            if (nfcDispatcher == null) {
              Log.d(
                  "NearbyConnections",
                  "Discovery started with NFC requested, but there is no NfcDispatcher available. Discovery will continue over other mediums instead. To use NFC discovery, pass in an Activity when calling Nearby.getConnectionsClient().");
            } else {
              nfcDispatcher.active = true;
              Log.d("NearbyConnections", "NFC discovery started.");
              nfcDispatcher.refresh();
            }
          }
          return;
        }
    }
  }

  /**
   * `primary` and `secondary` are parallel arrays of track types and sample buffers, and the first
   * index whose type matches picks the buffer. An unmatched type gets a new discarding sink, so
   * its samples are dropped after a warning.
   */
  public extractor.TrackSink track(int type) {
    for (int i = 0; i < ((int[]) this.primary).length; ++i) {
      if (type == ((int[]) this.primary)[i]) {
        return ((mediachunk.SampleBuffer[]) this.secondary)[i];
      }
    }

    logging.Logs.warn("BaseMediaChunkOutput", "Unmatched track of type: " + type);
    return new extractor.DiscardingTrackSink();
  }

  /**
   * Applies the options to the builder in `secondary` and posts the notification only when
   * `notifyNow` is true. The constructor passes false, so building an instance only prepares the
   * notification.
   */
  public void showLocationNotification(locationnotification.NotificationOptions options, boolean notifyNow) {
    notificationicon.IconResource iconResource = options.icon;
    String photoName = iconResource.name;
    Context context = (Context) this.primary;
    Resources resources = context.getResources();
    String namespace = context.getPackageName();
    int icon = resources.getIdentifier(photoName, iconResource.type, namespace);
    // getIdentifier returns 0 when no resource matches, so the lookup falls back to the launcher
    // mipmap. If that also fails, the icon stays 0.
    if (icon == 0) {
      icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
    }

    notificationcompat.NotificationBuilder builder = (notificationcompat.NotificationBuilder) this.secondary;
    builder.getClass();
    builder.contentTitle = notificationcompat.NotificationBuilder.limitText(options.title);
    builder.notification.icon = icon;
    builder.contentText = notificationcompat.NotificationBuilder.limitText(options.text);
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    PendingIntent notificationIntent = null;
    // An app with no launch intent gets no content intent, so tapping the notification does
    // nothing.
    if (launchIntent != null) {
      launchIntent.setPackage(null);
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      notificationIntent = PendingIntent.getActivity(
          context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    builder.contentIntent = notificationIntent;
    // Flag 2 follows the ongoing option. The builder is stored back in `secondary` on every path,
    // and color is set only when the options give one.
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, options.ongoing);
    this.secondary = builder;
    Integer color = options.color;
    if (color != null) {
      builder.color = color;
      this.secondary = builder;
    }

    if (notifyNow) {
      new notificationcompat.NotificationPoster(context)
          .post(75415, ((notificationcompat.NotificationBuilder) this.secondary).build());
    }
  }

  @Override
  public Object then(Task task) {
    // getResult throws when the task failed, so the failure carries on down the continuation
    // chain.
    authresult.TokenResult result = (authresult.TokenResult) task.getResult();
    FirebaseAuth instance = FirebaseAuth.getInstance(((authresult.AuthUser) this.secondary).getApp());
    String token = result.token;
    preconditions.Checks.checkNotEmpty(token);
    return instance.signInWithCredential((authresult.SignInCredential) this.primary, token);
  }

  @Override
  public String toString() {
    // Only kind 10 prints its options; every other kind uses the default object string.
    switch (this.kind) {
      case 10:
        {
          StringBuilder builder = new StringBuilder(32);
          builder.append("SelfieSegmenterOptions{");
          // Printing starts at the node after `primary`, so the head node itself is never printed.
          // Each node adds "name=value", or only the value when the name is null, with ", "
          // between entries. Example: nodes (mode, x) and (null, y) give
          // "SelfieSegmenterOptions{mode=x, y}".
          utility.ValueNode node = (utility.ValueNode) ((utility.ValueNode) this.primary).third;
          String separator = "";
          while (node != null) {
            String value = (String) node.second;
            builder.append(separator);
            String name = (String) node.first;
            if (name != null) {
              builder.append(name);
              builder.append('=');
            }

            if (value != null && value.getClass().isArray()) {
              String str = Arrays.deepToString(new Object[] {value});
              builder.append(str, 1, str.length() - 1);
            } else {
              builder.append((Object) value);
            }

            node = (utility.ValueNode) node.third;
            separator = ", ";
          }

          return builder.append('}').toString();
        }
      default:
        return super.toString();
    }
  }

  @Override
  public void accept(Object o, Object object) {
    nearby.ConnectionsClientImpl client = (nearby.ConnectionsClientImpl) o;
    TaskCompletionSource source = (TaskCompletionSource) object;
    switch (this.kind) {
      case 19:
        {
          taskhelpers.MultiAdapter adapter = new taskhelpers.MultiAdapter(source, 19);
          client.getClass();
          nearby.ClientState clientState = client.clientState;
          nearbylisteners.NearbyListener listener = (nearbylisteners.NearbyListener) this.secondary;
          Context context = client.context;
          nearby.ConnectionListenerStub stub = new nearby.ConnectionListenerStub(context, listener, clientState);
          // The stub is added to the client's listener list before the request is sent, so it is
          // registered before any callback can arrive.
          client.connectionListeners.add(stub);
          binder.BinderProxy service = (nearby.ConnectionsService) client.getService();
          nearby.AdvertiseRequestBuilder requestBuilder = new nearby.AdvertiseRequestBuilder();
          nearby.ResultCallbackStub callback = new nearby.ResultCallbackStub(adapter);
          nearby.AdvertiseRequest request = requestBuilder.request;
          request.callback = callback;
          request.localName = (String) this.primary;
          request.listener = stub;
          Parcel parcel = service.obtainParcel();
          int marker = nearby.ParcelSupport.MARKER;
          parcel.writeInt(1);
          request.writeToParcel(parcel, 0);
          // Each branch writes 1 before the request and then sends the parcel with a transaction
          // code of its own: 2006 here, 2003 for discovery and 2008 for sending.
          service.transact(parcel, 2006);
          return;
        }
      case 20:
        {
          taskhelpers.MultiAdapter adapter = new taskhelpers.MultiAdapter(source, 19);
          client.getClass();
          nearbylisteners.NearbyListener listener = (nearbylisteners.NearbyListener) this.primary;
          nearby.DiscoveryListenerStub stub = new nearby.DiscoveryListenerStub(listener);
          client.discoveryListeners.add(stub);
          binder.BinderProxy service = (nearby.ConnectionsService) client.getService();
          nearby.DiscoveryRequestBuilder requestBuilder = new nearby.DiscoveryRequestBuilder();
          nearby.ResultCallbackStub callback = new nearby.ResultCallbackStub(adapter);
          nearby.DiscoveryRequest request = requestBuilder.request;
          request.callback = callback;
          // Discovery always uses this fixed service id, with the config from `secondary` as its
          // options.
          request.serviceId = "com.example.mesh";
          request.options = (nearbyoptions.DiscoveryConfig) this.secondary;
          request.listener = stub;
          Parcel parcel = service.obtainParcel();
          int marker = nearby.ParcelSupport.MARKER;
          parcel.writeInt(1);
          request.writeToParcel(parcel, 0);
          service.transact(parcel, 2003);
          return;
        }
      default:
        {
          taskhelpers.MultiAdapter adapter = new taskhelpers.MultiAdapter(source, 19);
          // The payload is sent to a single endpoint, the id in `primary`.
          String[] endpointIds = {(String) this.primary};
          nearbyoptions.OutgoingPayload outgoing = (nearbyoptions.OutgoingPayload) this.secondary;
          client.getClass();
          Pair pair;
          try {
            // keeps the IOException handler below reachable
            if (false) {
              throw (IOException) null;
            }
            nearby.PayloadParcel payload = new nearby.PayloadParcelBuilder().payload;
            payload.id = outgoing.id;
            payload.type = 1;
            byte[] bytes = outgoing.bytes;
            // Bytes longer than 32768 are also attached whole as a large-bytes value, and the
            // inline field keeps only the first 32768. Example: 40000 bytes put all 40000 in
            // largeBytes and the first 32768 inline. Null or shorter arrays stay inline as they
            // are.
            if (bytes != null && bytes.length > 32768) {
              nearby.LargeBytesParcel largeBytes = new nearby.LargeBytesBuilder().value;
              largeBytes.data = bytes;
              payload.largeBytes = largeBytes;
              payload.bytes = Arrays.copyOf(bytes, 32768);
            } else {
              payload.bytes = bytes;
            }
            pair = Pair.create(payload, nearby.PayloadResources.EMPTY);
          } catch (IOException e) {
            Log.w("NearbyConnectionsClient", "Failed to create a Parcelable Payload.", e);
            // Fails the task with status 8013 and sends nothing to the service.
            adapter.setError(nearby.ConnectionsClientImpl.statusError(8013));
            return;
          }
          binder.BinderProxy service = (nearby.ConnectionsService) client.getService();
          nearby.SendRequestBuilder requestBuilder = new nearby.SendRequestBuilder();
          nearby.ResultCallbackStub callback = new nearby.ResultCallbackStub(adapter);
          nearby.SendRequest request = requestBuilder.request;
          request.callback = callback;
          request.endpointIds = endpointIds;
          request.payload = (nearby.PayloadParcel) pair.first;
          Parcel parcel = service.obtainParcel();
          int marker = nearby.ParcelSupport.MARKER;
          parcel.writeInt(1);
          request.writeToParcel(parcel, 0);
          service.transact(parcel, 2008);
          ((nearby.PayloadResources) pair.second).getClass();
          return;
        }
    }
  }

  @Override
  public boolean refresh() {
    InstallationAuthClient generateFisAuthTokenHttpClient = (InstallationAuthClient) this.primary;
    ClientSettings settings = generateFisAuthTokenHttpClient.settings;
    settings.getClass();
    Installation installation = (Installation) generateFisAuthTokenHttpClient.state.installation;
    // Builds the endpoint from the base URL, the fixed project path and the installation id, with
    // the token generate suffix at the end.
    String url =
        helpers.CommonHelpers.finishString(
            new StringBuilder()
                .append(generateFisAuthTokenHttpClient.baseUrl)
                .append("/projects/PROJECT_NUMBER/installations/"),
            installation.id,
            "/authTokens:generate");
    Headers.Builder headersBuilder = new Headers.Builder();
    // The refresh token is sent with the FIS_v2 prefix; String.valueOf turns a null token into the
    // text "null".
    String authHeader =
        "FIS_v2 ".concat(String.valueOf((String) generateFisAuthTokenHttpClient.state.refreshToken));
    Headers.checkName("authorization");
    Headers.checkValue(authHeader, "authorization");
    headersBuilder.add("authorization", authHeader);
    Headers.checkName("x-goog-api-key");
    String apiKey = settings.apiKey;
    Headers.checkValue(apiKey, "x-goog-api-key");
    headersBuilder.add("x-goog-api-key", apiKey);
    Headers headers = new Headers(headersBuilder);
    // The start time is taken before the request, so the expiry is measured from when the request
    // began.
    long start = System.currentTimeMillis();
    RequestTimer clientLog = new RequestTimer();
    clientLog.start();
    RequestTimer requestLog = (RequestTimer) this.secondary;
    mlkit.ErrorRecorder metric = requestLog.errorRecorder;
    String response =
        generateFisAuthTokenHttpClient.post(
            headers, url, "{installation:{sdkVersion:'o:a:mlkit:1.0.0'}}", requestLog, clientLog);
    clientLog.stop();
    callbacks.MultiCallback generateAuthTokenCallback = generateFisAuthTokenHttpClient.eventLogger;
    try {
      if (response == null) {
        return false;
      }
      mlkit.JsonObjectNode json;
      try {
        json = JsonParsing.parse(response).asObject();
      } catch (mlkit.JsonParseError e) {
        Log.e("MLKitFbInstsRestClient", "Error parsing JSON object returned from <" + url + ">:\n" + response, e);
        mlkit.RpcErrorCode code = mlkit.RpcErrorCode.RPC_RETURNED_MALFORMED_RESULT;
        clientLog.setError(code);
        metric.report(code);
        return false;
      }

      try {
        String token = json.get("token").asString();
        String expires = json.get("expiresIn").asString();
        // The trailing "s" is stripped and the seconds are turned into milliseconds. Example:
        // "3600s" gives start + 3600000. A value that is not a number throws
        // NumberFormatException, which none of the catches here handle.
        long expiry = Long.parseLong(expires.replaceFirst("s$", "")) * 1000L + start;
        Log.d("MLKitFbInstsRestClient", "refreshed auth token");
        Log.d("MLKitFbInstsRestClient", "auth token expires in: ".concat(expires));
        Log.d("MLKitFbInstsRestClient", "auth token expiry: " + expiry);
        InstallationAuthState state = generateFisAuthTokenHttpClient.state;
        Installation stateInstallation = (Installation) state.installation;
        String refreshToken = (String) state.refreshToken;
        // A new state replaces the old one and keeps the installation and the refresh token; only
        // the access token and its expiry change.
        generateFisAuthTokenHttpClient.state =
            new InstallationAuthState(stateInstallation, refreshToken, token, expiry);
        return true;
      } catch (IllegalStateException | NullPointerException | ClassCastException e) {
        mlkit.RpcErrorCode code = mlkit.RpcErrorCode.RPC_RETURNED_INVALID_RESULT;
        clientLog.setError(code);
        metric.report(code);
        Log.e(
            "MLKitFbInstsRestClient",
            "Error traversing JSON object returned from <"
                + url
                + ">:\nraw json:\n"
                + response
                + "\nparsed json:\n"
                + ((mlkit.JsonNode) json).toString(),
            e);
        return false;
      }
    } finally {
      // Runs on every exit, including the early return on a null response, so each attempt is
      // logged with its timer.
      generateAuthTokenCallback.logEvent(mlkit.EventType.INSTALLATION_ID_FIS_GENERATE_AUTH_TOKEN, clientLog);
    }
  }

  /**
   * The session argument is not stored; only the two objects and the kind are kept.
   */
  public MultiChannelHandler(nearby.DiscoverySession session, Object primary, Object secondary, int kind) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Takes `secondary` first, and the unused boolean only tells this overload apart from the
   * three-argument one.
   */
  public MultiChannelHandler(Object secondary, Object primary, int kind, boolean reversed) {
    this.kind = kind;
    this.secondary = secondary;
    this.primary = primary;
  }

  /**
   * `primary` and `secondary` share one node, which toString treats as the head of the options
   * list.
   */
  public MultiChannelHandler() {
    this.kind = 10;
    this.secondary = this.primary = new utility.ValueNode(26);
  }

  /**
   * The logger goes in `primary` and a new event builder in `secondary`, and logging is
   * initialized before use. The next two constructors follow the same pattern.
   */
  public MultiChannelHandler(FeatureLogger arLoader) {
    this.kind = 0;
    this.secondary = new FeatureEventBuilder();
    this.primary = arLoader;
    FeatureLogging.initialize();
  }

  public MultiChannelHandler(mlkit.CommonLogger imageClient) {
    this.kind = 3;
    this.secondary = new mlkit.CommonEventBuilder();
    this.primary = imageClient;
    CommonLogging.initialize();
  }

  public MultiChannelHandler(mlkitvision.VisionLogger objectClient) {
    this.kind = 5;
    this.secondary = new mlkitvision.VisionEventBuilder();
    this.primary = objectClient;
    mlkitvision.VisionLogging.initialize();
  }

  /**
   * The first bundle carries the API key, provider, client version, tenant, app name and custom
   * auth domain. The custom parameters bundle is nested inside it and also kept in `secondary`,
   * where putAllStringsIntoBundle adds to it.
   */
  public MultiChannelHandler(FirebaseAuth auth, String providerId) {
    this.kind = 28;
    Bundle bundle = new Bundle();
    this.primary = bundle;
    Bundle customParams = new Bundle();
    this.secondary = customParams;
    firebasecore.CoreApp app = auth.app;
    // The app's liveness is checked before its options and name are read; it is checked again
    // before the name is read.
    app.ensureAlive();
    bundle.putString("com.google.firebase.auth.KEY_API_KEY", app.options.apiKey);
    bundle.putString("com.google.firebase.auth.KEY_PROVIDER_ID", providerId);
    bundle.putBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS", customParams);
    bundle.putString("com.google.firebase.auth.internal.CLIENT_VERSION", versioning.VersionInfo.current().label());
    bundle.putString("com.google.firebase.auth.KEY_TENANT_ID", auth.getTenantId());
    firebasecore.CoreApp currentApp = auth.app;
    currentApp.ensureAlive();
    bundle.putString("com.google.firebase.auth.KEY_FIREBASE_APP_NAME", currentApp.name);
    bundle.putString("com.google.firebase.auth.KEY_CUSTOM_AUTH_DOMAIN", auth.customAuthDomain);
  }

  /**
   * Starts with an empty cached map, so queries made before any keys are read get an empty result.
   */
  public MultiChannelHandler(handlers.DispatchHandler functions) {
    this.kind = 11;
    this.secondary = functions;
    this.primary = new HashMap<>();
  }

  /**
   * The builder uses a fixed channel id and priority 1, and the notification content is filled in
   * at once without being posted.
   */
  public MultiChannelHandler(Context context, locationnotification.NotificationOptions options) {
    this.kind = 4;
    this.primary = context;
    notificationcompat.NotificationBuilder builder =
        new notificationcompat.NotificationBuilder(context, "geolocator_channel_01");
    builder.priority = 1;
    this.secondary = builder;
    this.showLocationNotification(options, false);
  }

  /**
   * Only the reader is set. `secondary` stays null until a request is attached to tag frames.
   */
  public MultiChannelHandler(imagereader.WrappedImageReader imageReader) {
    this.kind = 8;
    this.primary = imageReader;
  }

  /**
   * Registers a method route on the messenger for the channel named by `kind` and keeps the route
   * in `primary`. Any kind not listed gets the localization channel, and each handler receives
   * this instance so it can reach the route.
   */
  public MultiChannelHandler(embedding.Messenger binaryMessenger, int kind) {
    this.kind = kind;
    switch (kind) {
      case 13:
        {
          handlers.DispatchHandler handler = new handlers.DispatchHandler(this, 13);
          messaging.MethodRoute route =
              new messaging.MethodRoute(binaryMessenger, "flutter/platform", messaging.JsonCodecs.INSTANCE, null);
          this.primary = route;
          route.setHandler(handler);
          return;
        }
      case 14:
        {
          platformhandlers.PlatformCallHandler handler = new platformhandlers.PlatformCallHandler(this, 16);
          messaging.MethodRoute route =
              new messaging.MethodRoute(
                  binaryMessenger, "flutter/platform_views_2", messaging.StandardCodecs.INSTANCE, null);
          this.primary = route;
          route.setHandler(handler);
          return;
        }
      case 15:
        {
          callbacks.MultiCallback handler = new callbacks.MultiCallback(this, 14);
          messaging.MethodRoute route =
              new messaging.MethodRoute(
                  binaryMessenger, "flutter/platform_views", messaging.StandardCodecs.INSTANCE, null);
          this.primary = route;
          route.setHandler(handler);
          return;
        }
      case 18:
        {
          platformhandlers.PlatformCallHandler handler = new platformhandlers.PlatformCallHandler(this, 18);
          messaging.MethodRoute route =
              new messaging.MethodRoute(binaryMessenger, "flutter/textinput", messaging.JsonCodecs.INSTANCE, null);
          this.primary = route;
          route.setHandler(handler);
          return;
        }
      default:
        {
          callbacks.MultiCallback handler = new callbacks.MultiCallback(this, 13);
          messaging.MethodRoute route =
              new messaging.MethodRoute(
                  binaryMessenger, "flutter/localization", messaging.JsonCodecs.INSTANCE, null);
          this.primary = route;
          route.setHandler(handler);
          return;
        }
    }
  }

  /**
   * The process text route is not stored: `primary` holds the package manager and the route is
   * reached only through the handler registered on it.
   */
  public MultiChannelHandler(embedding.Messenger binaryMessenger, PackageManager packageManager) {
    this.kind = 16;
    taskhelpers.MultiAdapter handler = new taskhelpers.MultiAdapter(this, 16);
    this.primary = packageManager;
    new messaging.MethodRoute(binaryMessenger, "flutter/processtext", messaging.StandardCodecs.INSTANCE, null)
        .setHandler(handler);
  }

  /**
   * Only `secondary` is set; `primary` stays null.
   */
  public MultiChannelHandler(mediasource.SourceHolder source) {
    this.kind = 27;
    this.secondary = source;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
