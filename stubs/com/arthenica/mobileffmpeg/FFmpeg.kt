// Stand-in for mobile-ffmpeg's FFmpeg, which Maven Central does not serve: it runs the ffmpeg
// executable that jave-nativebin ships for this machine.
package com.arthenica.mobileffmpeg

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator

object FFmpeg {
    @Volatile
    private var running: Process? = null

    /** Runs ffmpeg with [arguments] until it ends, and returns its exit code. */
    fun execute(arguments: Array<String>): Int {
        val process = ProcessBuilder(DefaultFFMPEGLocator().executablePath, *arguments)
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
        running = process
        return process.waitFor().also { running = null }
    }

    /** Stops the run in progress, if any. */
    fun cancel() {
        running?.destroyForcibly()
    }
}
