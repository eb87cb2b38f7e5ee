/*
 * Bridges a Flutter UI to native Android features over one method channel. configureFlutterEngine
 * keeps the window in immersive mode and sends every incoming call to handleMethodCall. That
 * handler answers simple queries directly and runs audio cutting through FFmpeg on a background
 * thread. The cutting flag is shared between that worker and the UI thread, so cancelCutAudio can
 * stop a running FFmpeg job.
 */
package com.example.sound_prank

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View

import com.arthenica.mobileffmpeg.FFmpeg

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity: FlutterActivity() {
    private val channelName = "sound_prank"
    /**
     * Set in configureFlutterEngine and 0 until then, so a focus change before that skips the
     * branch in onWindowFocusChanged.
     */
    private var sdkLevel = 0
    /**
     * The worker thread writes this in cutAudio, and the UI thread reads and clears it in
     * cancelCutAudio, so it is volatile for cross-thread visibility.
     */
    @Volatile
    private var cutting = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        sdkLevel = Build.VERSION.SDK_INT
        // Applies the flags at startup, and the listener below restores them whenever the system
        // bars reappear.
        window.decorView.systemUiVisibility = flags
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            applySystemUiVisibility(decorView, flags, visibility)
        }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler { call, result ->
            handleMethodCall(this@MainActivity, call, result)
        }
    }

    private fun getDownloadPath(): String {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    }

    fun cancelCutAudio() {
        // Only cancels while a cut is marked as running; the flag is cleared first, so a repeated
        // cancel does nothing.
        if (cutting) {
            cutting = false
            FFmpeg.cancel()
        }
    }

    fun cutAudio(
        name: String,
        path: String,
        imagePath: String?,
        cutLefts: Int,
        cutRights: Int,
        outPath: String
    ): Boolean {
        // -y overwrites outPath, -vn drops any video or picture stream, and -ss/-to are whole
        // seconds from the start of the source. For cutLefts=5 and cutRights=12, the output holds
        // seconds 5 to 12, which is 7 seconds, as 16 kHz stereo MP3 at 96 kbit/s.
        val command = arrayOf(
            "-y",
            "-i", path,
            "-vn",
            "-ss", cutLefts.toString(),
            "-to", cutRights.toString(),
            "-ar", "16k",
            "-ac", "2",
            "-b:a", "96k",
            "-acodec", "libmp3lame",
            outPath
        )
        return try {
            cutting = true
            // Blocks until FFmpeg finishes, so it must run off the main thread; a return code of 0
            // means success and any other code yields false.
            val rc = FFmpeg.execute(command)
            if (rc == 0) {
                println("Cut successful: $outPath")
                cutting = false
                true
            } else {
                cutting = false
                println("Lỗi khi cắt file âm thanh")
                false
            }
        } catch (error: Exception) {
            println("Error cutting audio: $error")
            false
        }
    }

    fun openWifiSettings() {
        try {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            println("Wifi Setting Error")
        }
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog closes, reapplies the flags the system may
        // have cleared.
        if (sdkLevel >= Build.VERSION_CODES.KITKAT && hasFocus) {
            window.decorView.systemUiVisibility = flags
        }
    }

    companion object {
        // Immersive sticky mode: hidden navigation bar with stable, fullscreen layout.
        private const val flags = 5890

        // Re-applies the flags once the system bars have become visible again.
        private fun applySystemUiVisibility(view: View, flags: Int, visibility: Int) {
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                view.systemUiVisibility = flags
            }
        }

        private fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when {
                call.method == "getApiLevel" -> {
                    result.success(Build.VERSION.SDK_INT)
                }
                call.method == "getDownloadPath" -> {
                    result.success(activity.getDownloadPath())
                }
                call.method == "cutAudio" -> {
                    // Missing arguments fall back to empty strings and 0 seconds instead of
                    // failing the call.
                    val name = call.argument("name") as String? ?: ""
                    val path = call.argument("path") as String? ?: ""
                    val outPath = call.argument("outPath") as String? ?: ""
                    val imagePath = call.argument("imagePath") as String?
                    val cutRights = call.argument("cutRights") as Int? ?: 0
                    val cutLefts = call.argument("cutLefts") as Int? ?: 0
                    // The cut runs off the main thread, so cancelCutAudio can arrive meanwhile.
                    Thread {
                        val cut = activity.cutAudio(name, path, imagePath, cutLefts, cutRights, outPath)
                        // The reply is posted to the UI thread because Flutter channel results
                        // must be sent from the platform main thread.
                        activity.runOnUiThread { result.success(cut) }
                    }.start()
                }
                call.method == "cancelCutAudio" -> {
                    activity.cancelCutAudio()
                    // Replies at once; the pending cutAudio call still completes separately with
                    // its own true or false result.
                    result.success(null)
                }
                call.method == "openWifiSetting" -> {
                    activity.openWifiSettings()
                    result.success(null)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }
}
