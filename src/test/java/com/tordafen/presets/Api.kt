package com.tordafen.presets

import android.os.Looper
import com.tordafen.presets.api.AppConstants
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import presetsapi.PresetsApiServer
import java.io.File
import java.nio.file.Files

/** Test data for the stub presets API server, and a wait for the app's answers to arrive. */
object Api {
    class Pack(val id: String, val name: String, val tag: String, val photos: Int = 2)

    class Category(val id: Int, val name: String, vararg val packs: Pack)

    /**
     * One temp folder for the whole test JVM; every serve call writes its files again.
     */
    val folder: File = Files.createTempDirectory("presets").toFile()
    private var server: PresetsApiServer? = null

    /**
     * Writes the data file, starts the server once and points the app at it. Like Android at the
     * app's start, and unlike Robolectric, it also creates the manifest's PicassoProvider.
     */
    fun serve(vararg categories: Category) {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        for (image in listOf("img.png", "before.png", "after.png")) File(folder, image).writeText(image)
        // Pack("11", "Warm", "free", 2) gives photos 111 and 112 with photodns 11-1.zip and
        // 11-2.zip. Names go in unescaped, so they must hold no quote or backslash.
        File(folder, "data.json").writeText(categories.joinToString(",", "{\"categories\":[", "]}") { c ->
            c.packs.joinToString(",", "{\"id\":${c.id},\"category\":\"${c.name}\",\"sub_categories\":[", "]}") { p ->
                (1..p.photos).joinToString(",", "{\"sub_cat_id\":\"${p.id}\",\"sub_cat_name\":\"${p.name}\"," +
                        "\"sub_cat_tag\":\"${p.tag}\",\"image\":\"img.png\",\"photos\":[", "]}") { n ->
                    "{\"id\":\"${p.id}$n\",\"photo_name\":\"${p.name} $n\",\"photo_before\":\"before.png\"," +
                            "\"photo_after\":\"after.png\",\"photodns\":\"${p.id}-$n.zip\"}"
                }
            }
        })
        // Only the first call starts a server. Later calls only rewrite data.json, and the tests
        // expect the server to answer from the new file.
        if (server == null) server = PresetsApiServer(File(folder, "data.json"), 0)
        AppConstants.BASE_URL = server!!.baseUrl()
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    fun await(condition: () -> Boolean) {
        // 1000 rounds of at least 10 ms, so about ten seconds or more pass before the test fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
