package app.contacts

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.errors.ErrorMessages
import app.lifecycle.ResolutionClickListener
import app.lifecycle.Task
import app.lifecycle.WrappedObject
import app.mapcallbacks.MapReadyCallback
import app.mapcreator.CreatorLoader
import app.maps.MapContainer
import app.maps.MapsSetup
import app.play.DelegateListener
import app.play.PlayAvailability
import app.play.PlayServices
import app.play.PlayServicesUnavailableException
import app.remote.UncheckedRemoteException
import com.google.android.gms.maps.GoogleMapOptions
import java.util.LinkedList
import java.io.Serializable

/**
 * The map-view half that R8 merged into [ContactsManager]: play-services-maps' MapView delegate
 * helper (com.google.android.gms.dynamic.DeferredLifecycleHelper, with MapView's createDelegate and
 * its Play-services-unavailable message). A decompiled copy of the library's internals, left out
 * of the build; the map screens run on the real library (README, "Decompiled copies left out").
 */
@Suppress("UNCHECKED_CAST")
class ContactsMapView {
    @JvmField var apiOrDelegate: Any? = null
    @JvmField var signerOrSavedState: Any? = null
    @JvmField var deviceIdOrTasks: Serializable? = null
    @JvmField val scopeOrListener: Any
    @JvmField val storeOrContainer: Any?
    @JvmField val detailsOrContext: Any?
    @JvmField var lazyOrListener: Any? = null
    @JvmField val cardsOrOptions: Any?
    @JvmField var jobOrCallbacks: Any? = null

    /**
     * Map-view setup. apiOrDelegate stays null here and is only filled once a map view delegate
     * exists.
     */
    constructor(container: MapContainer?, context: Context?, options: GoogleMapOptions?) {
        scopeOrListener = DelegateListener(this, 15)
        jobOrCallbacks = ArrayList<MapReadyCallback>()
        storeOrContainer = container
        detailsOrContext = context
        cardsOrOptions = options
    }

    fun evictTailUpTo(offset: Int) {
        val hooks = deviceIdOrTasks as LinkedList<Task>
        // Pops from the tail while the count is at least offset. With counts [1, 3, 5] and offset
        // 3, only [1] remains.
        while (hooks.isNotEmpty() && hooks.last.getCount() >= offset) {
            hooks.removeLast()
        }
    }

    fun onContactsReady(bundle: Bundle?, cb: Task) {
        // With a delegate already present, the task is evicted at once instead of being queued.
        if ((apiOrDelegate as DeviceKeys?) != null) {
            cb.evict()
            return
        }

        if ((deviceIdOrTasks as LinkedList<Task>?) == null) {
            deviceIdOrTasks = LinkedList<Task>()
        }
        (deviceIdOrTasks as LinkedList<Task>).add(cb)

        if (bundle != null) {
            val saved = signerOrSavedState as Bundle?
            if (saved == null) {
                // The first bundle is cloned so that the later putAll calls never change the
                // caller's bundle.
                signerOrSavedState = bundle.clone() as Bundle
            } else {
                saved.putAll(bundle)
            }
        }

        lazyOrListener = scopeOrListener as DelegateListener

        if ((apiOrDelegate as DeviceKeys?) == null) {
            try {
                val context = detailsOrContext as Context?
                synchronized(MapsSetup::class.java) {
                    MapsSetup.initialize(context)
                }
                val creator = CreatorLoader.load(detailsOrContext as Context?)
                val mapViewDelegate = creator.newMapViewDelegate(
                    WrappedObject(detailsOrContext as Context?),
                    cardsOrOptions as GoogleMapOptions?
                )
                // A null delegate leaves the queued callbacks in place.
                if (mapViewDelegate != null) {
                    (lazyOrListener as DelegateListener).onDelegateCreated(
                        DeviceKeys(storeOrContainer as MapContainer?, mapViewDelegate)
                    )
                    // Callbacks registered before the delegate existed are replayed in order, then
                    // cleared so that none runs twice.
                    val callbacks = jobOrCallbacks as ArrayList<MapReadyCallback>
                    for (callback in callbacks) {
                        (apiOrDelegate as DeviceKeys).getMapAsync(callback)
                    }
                    (jobOrCallbacks as ArrayList<MapReadyCallback>).clear()
                    return
                }
            } catch (e: RemoteException) {
                throw UncheckedRemoteException(e)
            } catch (e: PlayServicesUnavailableException) {
                // Play services missing: the delegate stays unset
            }
        }
    }

    companion object {
        @JvmStatic
        fun showPlayServicesUnavailable(layout: FrameLayout) {
            val availability = PlayServices.availability
            val context = layout.context
            val code = availability.checkAvailability(context, PlayAvailability.MIN_VERSION)
            val message = ErrorMessages.message(context, code)
            val buttonText = ErrorMessages.buttonText(context, code)
            val column = LinearLayout(layout.context)
            column.orientation = LinearLayout.VERTICAL
            column.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layout.addView(column)
            val text = TextView(layout.context)
            text.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            text.text = message
            column.addView(text)
            // The button is added only when a resolution intent is available.
            val intent = availability.resolutionIntent(code, context, null)
            if (intent != null) {
                val button = Button(context)
                // The fixed id lets the button be looked up.
                button.id = android.R.id.button1
                button.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                button.text = buttonText
                column.addView(button)
                button.setOnClickListener(ResolutionClickListener(context, intent))
            }
        }
    }
}
