/*
 * One class plays many unrelated roles. Each constructor stores a kind number and a holder object,
 * and each method casts holder to the type it needs and forwards the call to it. A method
 * therefore works only on an instance built by the constructor that supplies that holder type; any
 * other holder makes the cast throw ClassCastException. dispatch is the only method that branches
 * on kind, choosing between two binder transactions. The companion object adds package signature
 * matching and a process-wide instance created from a Context with kind 0.
 */
package app.push

import adjust.Adjustment
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.call.Segment
import app.call.Sink
import app.call.Transform
import app.crypto.Signer
import app.crypto.WrapKey
import authclient.Client2
import authclient.Request
import authclient.ResultCallback
import authclient.Stub
import base.ComponentLocator
import base.Registry
import base.TokenStore
import binder.BinderCallback
import binder.BinderProxy
import binder.BinderService
import binder.BinderStub
import binder.ParcelHelper
import checks.Preconditions
import client.ContextHolder
import com.google.android.gms.common.internal.a_2
import concurrent.Completer
import concurrent.FutureResolver
import coroutinectx.CoroutineScope
import delegates.Delegate
import delegates.Task
import extras.EmptyExtras
import futures.Deferred
import handlers.Handler2
import holders.CallContextHolder
import layoutinfo.Coordinates
import media.Prober
import media.Session
import app.store.Engine
import observers.Disposable
import observing.Observer
import parcels.ParcelUtil
import payload.Payload
import phenotype.Config
import phenotype.PhenotypeContext
import pushtokens.PushTokenSource
import app.contacts.RoomManager
import selection.SelectionDriver
import selectionutil.CursorSelector
import shapes.Consumer
import shapes.OutlinePath
import shapes.PathOutline
import shapes.ShapeOutline
import sinks.ValueSink
import statemodel.StateHolder
import stream.Emitter
import stream.Flow
import stream.FlowCollector
import stream.ObservableBridge
import stream.Publisher
import streamconfig.Options
import subscription.Subscription
import taskapi.TaskCompletionSource
import textselection.SelectionMode
import threads.NamedThreadFactory
import units.DensityInfo
import units.Direction
import app.chat.ui.Assertions
import util.JsonUtil
import app.chat.ui.JwkKeys
import app.chat.ui.LogUtil
import viewmodels.CreationScope
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import java.util.LinkedList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// kind selects which role this instance plays; holder is the state for that role.
open class PushTokenHolder : TokenStore, FutureResolver, Signer, Subscription, Sink, Consumer, PushTokenSource, Disposable, Emitter, Publisher, Observer {

    /**
     * Fixed at construction. dispatch compares it with 12, the Int-only constructor picks a holder
     * for 9 and 11, and the Context constructor checks for 22.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped and mutable, so its runtime type depends only on which constructor ran.
     */
    @JvmField
    var holder: Any?

    constructor(contextHolder: ContextHolder, handler: Handler2, kind: Int) : this(handler, kind)

    /**
     * Every other constructor ends here, and holder is stored exactly as given, without checks.
     */
    constructor(holder: Any?, kind: Int) {
        this.kind = kind
        this.holder = holder
    }

    /**
     * Kind 9 gets a Prober that receives this before holder is assigned. Kind 11 gets a
     * LinkedHashMap in access order (the flag true), so iteration runs from least to most recently
     * accessed. Any other kind leaves holder null.
     */
    constructor(kind: Int) {
        this.kind = kind
        val value: Any? = when (kind) {
            9 -> Prober(this)
            11 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            else -> null
        }
        this.holder = value
    }

    /**
     * Kind 22 keeps the private "dw_push" SharedPreferences that the token methods need. Every
     * other kind, including kind 0 from getInstance, keeps only the application context.
     */
    constructor(context: Context, kind: Int) : this(
        when (kind) {
            22 -> context.getSharedPreferences("dw_push", 0)
            else -> context.applicationContext
        },
        kind
    )

    /**
     * Kind 13 holds the segment grid from buildSegments, one row per interval of fs.
     */
    constructor(kinds: IntArray, fs: FloatArray, fs1: Array<FloatArray>) : this(buildSegments(kinds, fs, fs1), 13)

    /**
     * Kind 5 holds whatever the locator returns for the JPEG metadata quirk class.
     */
    constructor(componentLocator: ComponentLocator) : this(componentLocator.find(IncorrectJpegMetadataQuirk::class.java), 5)

    /**
     * Kind 16 holds the CreationScope that createViewModel reads from.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(CreationScope(store, factory, EmptyExtras.instance), 16)

    /**
     * Kind 3 holds a pool with no core threads and no practical upper limit. The SynchronousQueue
     * hands each task straight to a thread, so a new thread starts whenever none is idle, and idle
     * threads end after 60 seconds.
     */
    constructor(executor: NamedThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), executor),
        3
    )

    /**
     * Kind 14 holds the Engine that the four Signer evaluation methods forward to. It wraps a
     * ComponentLocator when a Transform is given and a CallContextHolder otherwise.
     */
    constructor(time: Float, or: Float, and: Transform?) : this(Engine(if (and != null) ComponentLocator(time, or, and) else CallContextHolder(time, or)), 14)

    /**
     * The delegated constructor runs first, so holder is already set to delegate when the null
     * check executes.
     */
    constructor(delegate: Delegate) : this(delegate, 28) {
        Preconditions.checkNotNull(delegate)
    }

    fun onTransact(code: Int, flags: Int, data: Bundle?): Boolean = false

    fun updateSelection(coordinates: Coordinates, position: Long, isStartHandle: Boolean, adjustment: Adjustment) {
        // After the driver applies the handle move, the mode becomes Cursor when CursorSelector
        // reports the resulting range collapsed, and Selection otherwise.
        val mode = if (CursorSelector.isCollapsed(SelectionDriver.update(holder as SelectionDriver, coordinates, position, isStartHandle, false, adjustment, false))) SelectionMode.Cursor else SelectionMode.Selection
        (holder as SelectionDriver).setMode(mode)
    }

    fun requireContext(): Any {
        if (PhenotypeContext.instance == null) {
            PhenotypeContext.instance = Registry()
        }
        synchronized(PhenotypeContext.lock) {}
        throw IllegalStateException("Must call PhenotypeContext.setContext() first")
    }

    override fun isReady(): Boolean = false

    /**
     * These four overrides need an instance built with kind 14, because only that holder is an
     * Engine.
     */
    override fun evaluate(transform: Transform, x: Transform, y: Transform): Long = (holder as Engine).evaluate(transform, x, y)

    override fun evaluateAt(time: Long, transform: Transform, x: Transform, y: Transform): Transform = (holder as Engine).evaluateAt(time, transform, x, y)

    override fun combine(transform: Transform, x: Transform, y: Transform): Transform = (holder as Engine).combine(transform, x, y)

    override fun transform(time: Long, transform: Transform, x: Transform, y: Transform): Transform = (holder as Engine).transform(time, transform, x, y)

    override fun onStateChanged(state: Int) = Unit

    override fun onWindowChanged(state: Int) = Unit

    /**
     * Needs the kind 22 preferences. apply() writes to disk in the background but updates memory
     * at once, so an immediate get() already sees the token.
     */
    override fun saveToken(token: String) {
        (holder as SharedPreferences).edit().putString("fcm_token", token).apply()
    }

    /**
     * Returns null when no token was saved or after clear().
     */
    override fun get(): String? = (holder as SharedPreferences).getString("fcm_token", null)

    override fun clear() {
        (holder as SharedPreferences).edit().remove("fcm_token").apply()
    }

    override fun attachCompleter(completer: Completer): Any {
        val deferred = holder as Deferred
        // A Deferred accepts a completer only once, and a second call fails this state check. The
        // returned label embeds this instance's toString.
        Assertions.checkState("The result can only set once!", deferred.completer == null)
        deferred.completer = completer
        return "ListFuture[$this]"
    }

    override fun getOrCreateKeyPair(alias: String): WrapKey {
        // Locking on this stops two concurrent callers for one alias from both generating a pair
        // and overwriting each other's saved entry.
        synchronized(this) {
            // The preferences sit two levels down, inside the CallContextHolder that holder must
            // be.
            val prefs = (holder as CallContextHolder).holder as SharedPreferences
            val stored = prefs.getString(alias, null)
            if (stored != null) {
                // A saved entry missing either field throws IllegalArgumentException; no new pair
                // is generated in that case.
                val obj = JsonUtil.parseFlatJson(stored)
                val pub = obj["pub"] as String? ?: throw IllegalArgumentException("saved key missing pub")
                val priv = obj["priv"] as String? ?: throw IllegalArgumentException("saved key missing priv")
                return WrapKey(pub, priv)
            }
            // A new 2048-bit RSA pair is created. The public key becomes a JWK string, and the
            // private key becomes Base64 of its standard encoded form.
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(2048)
            val pair = generator.generateKeyPair()
            val pub = JwkKeys.rsaPublicKeyToJwk(pair.public as RSAPublicKey)
            val priv = Base64.getEncoder().encodeToString(pair.private.encoded)
            val key = WrapKey(pub, priv)
            val target = holder as CallContextHolder
            // The Base64 alphabet has no quote or backslash, so priv can be wrapped in quotes
            // directly, while pub goes through the JSON string escaper.
            val json = "{" + "\"pub\":" + JsonUtil.escapeJsonString(pub) + "," + "\"priv\":\"" + priv + "\"}"
            (target.holder as SharedPreferences).edit().putString(alias, json).apply()
            return key
        }
    }

    /**
     * size, direction and density are ignored, and every outline wraps the same OutlinePath.
     */
    override fun createOutline(size: Long, direction: Direction, density: DensityInfo): ShapeOutline = PathOutline(holder as OutlinePath)

    override suspend fun collect(collector: FlowCollector): Any? = (holder as Flow).collect(collector)

    /**
     * This instance itself is passed to the bridge as the upstream source.
     */
    override fun createEmitter(scope: CoroutineScope, capacity: Int, config: Options): Publisher = ObservableBridge.fuse(this, scope, capacity, config)

    override fun accept(event: Any?) {
        (holder as ValueSink).put(event)
    }

    fun onSessionEvent(code: Int, session: Session?, name: String?, extras: Bundle?) {}

    companion object {
        @JvmField
        var instance: PushTokenHolder? = null

        // Arc modes: 0 linear, 1 start vertical, 2 start horizontal, 3 flip the last start, 4 above, 5 below.
        private fun buildSegments(kinds: IntArray, fs: FloatArray, fs1: Array<FloatArray>): Array<Array<Segment>> {
            val count = fs.size - 1
            val segments = Array(count) { emptyArray<Segment>() }
            // next remembers the last vertical or horizontal choice so mode 3 can flip it. prev is
            // the mode given to segments and is carried over for unknown kind values. Both start
            // at 1.
            var next = 1
            var prev = 1
            for (index in 0 until count) {
                prev = when (kinds[index]) {
                    0 -> 3
                    1 -> {
                        next = 1
                        next
                    }
                    2 -> {
                        next = 2
                        next
                    }
                    3 -> {
                        // Example: kinds [1, 3, 3] give modes 1, then 2 (flipped from 1), then 1
                        // again.
                        next = if (next == 1) 2 else 1
                        next
                    }
                    4 -> 4
                    5 -> 5
                    else -> prev
                }
                val values = fs1[index]
                // A row of 4 values yields 2 segments, reading the pairs at indices 0–1 and 2–3.
                val pairs = Array(values.size % 2 + values.size / 2) { pairIndex ->
                    val start = pairIndex * 2
                    Segment(
                        prev,
                        fs[index], fs[index + 1],
                        fs1[index][start], fs1[index][start + 1],
                        fs1[index + 1][start], fs1[index + 1][start + 1]
                    )
                }
                segments[index] = pairs
            }
            return segments
        }

        @JvmStatic
        fun findMatchingSignature(info: PackageInfo, vararg certs: CertData): CertData? {
            // Only a package with exactly one signature is compared. Null signatures or several
            // signatures give null, and the several-signature case also logs a warning.
            val signatures = info.signatures
            if (signatures != null) {
                if (signatures.size != 1) {
                    Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                } else {
                    val signature = CertificateBytes(signatures[0].toByteArray())
                    for (cert in certs) {
                        // Returns the first candidate that equals the wrapped signature bytes,
                        // relying on CertData's equality with CertificateBytes.
                        if (cert == signature) return cert
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun isGoogleSigned(info: PackageInfo?, includeVending: Boolean): Boolean {
            var version = info
            var gmsFlag = includeVending
            if (gmsFlag && version != null) {
                // For the store or Play services package, the wider certificate list is kept only
                // when the application flags share a bit with 0x81. Other packages keep
                // includeVending unchanged.
                if ("com.android.vending" == version.packageName || "com.google.android.gms" == version.packageName) {
                    val installer = version.applicationInfo
                    gmsFlag = installer != null && (installer.flags and 0x81) != 0
                }
            }
            // The full known list is tried when gmsFlag is true; otherwise only its first
            // certificate is.
            return version != null && version.signatures != null && (
                if (gmsFlag) findMatchingSignature(version, *KnownCerts.certs)
                else findMatchingSignature(version, KnownCerts.certs[0])
            ) != null
        }

        @JvmStatic
        fun getInstance(context: Context): PushTokenHolder {
            Preconditions.checkNotNull(context)
            // The class lock makes creation happen once. Later calls return the same instance
            // whatever context they pass.
            synchronized(PushTokenHolder::class.java) {
                if (instance == null) {
                    val source = CertificateRegistry.source
                    synchronized(CertificateRegistry::class.java) {
                        // The registry keeps the first application context it receives and only
                        // logs a warning on later attempts.
                        if (CertificateRegistry.appContext == null) {
                            CertificateRegistry.appContext = context.applicationContext
                        } else {
                            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already")
                        }
                    }
                    // Kind 0 holds the application context, not the preferences the token methods
                    // cast to.
                    instance = PushTokenHolder(context, 0)
                }
            }
            return instance!!
        }
    }

    override fun dispatch(session: Any?, string: Any?) {
        // Kind 12 writes an interface token, a ResultCallback, the Request and a null binder, then
        // sends transaction 2. Every other kind writes a BinderCallback and the Payload and sends
        // one-way transaction 3. The task source is only handed to the callback object, and
        // nothing here completes it.
        when (kind) {
            12 -> {
                val client: a_2 = session as Client2
                val source = string as TaskCompletionSource
                val callback = ResultCallback(source, 1)
                val stub: BinderProxy = client.q() as Stub
                val data = holder as Request
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(stub.descriptor)
                ParcelUtil.writeStrongInterface(parcel, callback)
                ParcelUtil.writeParcelable(parcel, data)
                parcel.writeStrongBinder(null)
                stub.transact(parcel, 2)
            }
            else -> {
                val client: a_2 = session as BinderService
                val source = string as TaskCompletionSource
                val callback = BinderCallback(source, 2)
                val stub: BinderProxy = client.q() as BinderStub
                val payload = holder as Payload
                val parcel = stub.obtainParcel()
                val flag = ParcelHelper.flag
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, payload)
                stub.transactOneway(parcel, 3)
            }
        }
    }

    fun getFragment(index: Int): Session? = null

    fun getLayer(): Session? = null

    fun createViewModel(modelClass: Class<*>): ViewModel {
        val kClass = modelClass.kotlin
        val canonicalName = kClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key matches ViewModelProvider's default key format, so the same class always maps to
        // the same stored ViewModel. A local or anonymous class has no qualified name and is
        // rejected above.
        return (holder as CreationScope).getViewModel(kClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    fun flushPending() {
        (holder as StateHolder).controller.refresh()
    }

    override fun onError(t: Throwable) {
        // Errors are only logged and never rethrown to the caller.
        LogUtil.logError("ObserverToConsumerAdapter", "Unexpected error in Observable", t)
    }

    fun release(config: Config) {
        val manager = holder as RoomManager
        // config is set before the queued tasks run, so each task already sees it. The tasks run
        // in insertion order, then the queue is emptied and the callback is dropped.
        manager.config = config
        for (entry in manager.pending as LinkedList<*>) {
            (entry as Task).execute()
        }
        (manager.pending as LinkedList<*>).clear()
        manager.callback = null
    }

    fun dispose() = Unit
}
