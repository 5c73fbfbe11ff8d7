package app.update

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import app.contacts.App
import java.io.IOException
import okhttp3.Request
import org.json.JSONObject

/** A published build newer than this install: its version name and where to download it. */
class UpdateInfo(@JvmField val version: String, @JvmField val versionCode: Long, @JvmField val url: String)

/** The outcome of one update check. */
sealed interface UpdateResult

class UpdateAvailable(val info: UpdateInfo) : UpdateResult

object NoUpdate : UpdateResult

object UpdateCheckFailed : UpdateResult

/**
 * Asks the own server (`GET /api/app/version`) for the newest published build and compares it
 * with this install's version code. A server with no published build answers 404 `no_build`.
 */
object UpdateChecker {
    fun fetch(context: Context): UpdateResult {
        val graph = (context.applicationContext as App).graph
        val base = graph.baseUrl.value
        val installed = installedVersionCode(context)
        return try {
            graph.httpClient.newCall(Request.Builder().url("$base/api/app/version").get().build()).execute().use { r ->
                val body = r.body?.string().orEmpty()
                when {
                    r.code == 404 -> NoUpdate
                    !r.isSuccessful -> UpdateCheckFailed
                    else -> {
                        val json = JSONObject(body)
                        val code = json.getLong("version_code")
                        if (code <= installed) NoUpdate
                        else UpdateAvailable(UpdateInfo(json.getString("version"), code, base + json.getString("url")))
                    }
                }
            }
        } catch (e: IOException) {
            UpdateCheckFailed
        } catch (e: org.json.JSONException) {
            UpdateCheckFailed
        }
    }

    /** This install's version code (0 when the package can't be read). */
    fun installedVersionCode(context: Context): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    /** This install's version name, e.g. "1.0", or null. */
    fun installedVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
