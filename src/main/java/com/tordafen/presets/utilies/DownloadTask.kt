package com.tordafen.presets.utilies

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads url off the main thread into <external storage>/Presets, the folder that SubCatImages
 * empties on open. A .zip is extracted there into a folder named after the file, one level deep.
 * A Toast says whether it finished or failed.
 */
class DownloadTask(private val context: Context, private val url: String) {

    init {
        // A plain thread keeps the network off the main thread; the Toast has to go back through
        // the main looper.
        Thread {
            val done = try {
                download()
                true
            } catch (e: Exception) {
                Log.e("DownloadTask", "failed $url: $e")
                false
            }
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, if (done) "Download complete" else "Download failed",
                    Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun download() {
        val folder = File(Environment.getExternalStorageDirectory(), "Presets")
        folder.mkdirs()
        // The last path segment names the file: ".../11-2.zip" gives 11-2.zip and the folder 11-2.
        // A file of that name already there is overwritten.
        val name = url.substringAfterLast('/')
        val file = File(folder, name)
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        if (name.endsWith(".zip", ignoreCase = true)) {
            val unzipped = File(folder, name.substringBeforeLast('.'))
            unzipped.mkdirs()
            ZipInputStream(file.inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                    File(unzipped, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
