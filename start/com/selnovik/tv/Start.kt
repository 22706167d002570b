/*
 * The start (scripts/start.sh), not a test: the stand-in API server on this machine, the root
 * setting pointed at it, and under Robolectric the activity that the manifest's launcher intent
 * resolves to, as the launcher starts it. It prints which activity shows and writes a PNG of it.
 */
package com.selnovik.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = ApiServer().start()
        System.setProperty("root.url", server.rootUrl)
        try {
            val app = RuntimeEnvironment.getApplication()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
            launcher.setClassName(info.packageName, info.name)
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launcher).setup().get()
            val prefs = app.getSharedPreferences("user", 0)
            val deadline = System.currentTimeMillis() + 15_000
            while (prefs.getString("api_website", "").isNullOrEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start/screen.png").absoluteFile
            png.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Showing: ${activity.javaClass.simpleName}")
            println("API found at the root: ${prefs.getString("api_website", "")}")
            println("Screen: $png")
        } finally {
            server.stop()
        }
    }
}
