/*
 * Tests MainActivity under Robolectric by calling its "sound_prank" method channel as Dart would.
 * It checks that the system bars stay hidden and what the small methods answer. It also checks
 * that cutAudio turns a span of a generated WAV into an MP3, and that it answers false when the
 * input is missing or the cut is cancelled. Cuts answer later, so answer awaits their replies
 * while running the main looper.
 */
package com.example.sound_prank

import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ws.schild.jave.MultimediaObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit.SECONDS
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Calls the "sound_prank" channel as Dart would. */
    private fun call(method: String, arguments: Any? = null) =
        activity.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("sound_prank", method, arguments)

    /**
     * A cut never answers during the call itself; its reply arrives later on the main looper.
     */
    private fun cut(path: String, outPath: String, cutLefts: Int, cutRights: Int) = call(
        "cutAudio",
        mapOf("name" to "clip", "path" to path, "imagePath" to null, "cutLefts" to cutLefts, "cutRights" to cutRights, "outPath" to outPath)
    ).also { assertFalse(it.replied) }

    /** The cut runs off the main thread and answers on it. */
    private fun answer(reply: BinaryMessenger.Reply): Any? {
        // Polls up to 3000 times at 10 ms each, about 30 seconds, running queued main-looper tasks
        // each round; once replied, the remaining rounds do nothing.
        repeat(3000) {
            if (!reply.replied) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        return reply.value
    }

    /** A WAV of [seconds] of a 16-bit mono tone at 8 kHz. */
    private fun wav(seconds: Int): ByteArray {
        val frames = 8000 * seconds
        // Bytes 0 to 19 of every 40 are 40 and the rest are -40, so samples alternate in runs of
        // 10, a 400 Hz square wave at 8000 samples a second.
        val samples = ByteArray(frames * 2) { if (it % 40 < 20) 40 else -40 }
        val out = ByteArrayOutputStream()
        val audio = AudioInputStream(ByteArrayInputStream(samples), AudioFormat(8000f, 16, 1, true, false), frames.toLong())
        AudioSystem.write(audio, AudioFileFormat.Type.WAVE, out)
        return out.toByteArray()
    }

    @Test
    fun keepsTheBarsHidden() {
        val decorView = activity.window.decorView
        assertEquals(5890, decorView.systemUiVisibility)
        decorView.systemUiVisibility = 0
        // A visibility change that still carries the fullscreen flag leaves the cleared value
        // alone; only the change reporting the flag cleared brings the flags back.
        decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertEquals(0, decorView.systemUiVisibility)
        decorView.dispatchSystemUiVisibilityChanged(0)
        assertEquals(5890, decorView.systemUiVisibility)
        decorView.systemUiVisibility = 0
        // Losing focus leaves the flags as they are, and regaining focus reapplies them.
        activity.onWindowFocusChanged(false)
        assertEquals(0, decorView.systemUiVisibility)
        activity.onWindowFocusChanged(true)
        assertEquals(5890, decorView.systemUiVisibility)
    }

    @Test
    fun answersTheSmallMethods() {
        assertEquals(35, call("getApiLevel").value)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertEquals(downloads.absolutePath, call("getDownloadPath").value)
        assertTrue(call("openWifiSetting").replied)
        // Robolectric records the started Wi-Fi settings activity instead of opening it.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(call("playSound").notImplemented)
    }

    @Test
    fun cutsTheSpanIntoAnMp3() {
        val input = folder.newFile("in.wav").apply { writeBytes(wav(4)) }
        val output = File(folder.root, "out.mp3")
        // Keeping seconds 1 to 3 of the 4-second input gives a 2000 ms span, checked to within 100
        // ms.
        assertEquals(true, answer(cut(input.path, output.path, 1, 3)))
        val info = MultimediaObject(output).info
        assertEquals("mp3", info.format)
        assertEquals(2000.0, info.duration.toDouble(), 100.0)
        // A missing input answers false instead of leaving the call unanswered.
        assertEquals(false, answer(cut(File(folder.root, "missing.wav").path, output.path, 1, 3)))
    }

    @Test
    fun cancelStopsTheRunningCut() {
        // Cancelling with no cut running still answers.
        assertTrue(call("cancelCutAudio").replied)
        // A pipe that is never closed keeps ffmpeg reading until the cut is cancelled.
        val pipe = File(folder.root, "in.wav")
        // mkfifo needs a Unix host, and exit code 0 means the pipe was made.
        assertEquals(0, ProcessBuilder("mkfifo", pipe.path).start().waitFor())
        val threads = Executors.newSingleThreadExecutor()
        RandomAccessFile(pipe, "rw").use { writer ->
            val cutting = cut(pipe.path, File(folder.root, "out.mp3").path, 0, 600)
            // Writing more than the pipe holds returns only once ffmpeg is reading.
            threads.submit { writer.write(wav(30)) }.get(30, SECONDS)
            call("cancelCutAudio")
            assertEquals(false, answer(cutting))
        }
        threads.shutdownNow()
    }
}
