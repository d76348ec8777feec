package com.sydato.util.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.stubserver.BuilderServer
import com.sydato.testing.TestApp
import com.sydato.util.SpaceLaunchUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UriLauncherTest {

    /** Opens "gb://space/{uid}/guide/{id}" on the guide's screen, as the app's guide launcher does. */
    class GuideUriLauncher(uriString: String) : UriLauncher<Uri>(uriString) {
        override fun validateInternal(uriString: String, context: Context) {
            val uri = Uri.parse(uriString)
            if (uri.pathSegments.size != 3 || uri.pathSegments[1] != "guide" || uri.pathSegments[2].toIntOrNull() == null) {
                throw ValidationException("expected gb://space/{uid}/guide/{id}")
            }
        }

        override fun parseLaunchObject(uriString: String, context: Context): Uri = Uri.parse(uriString)

        override fun getLaunchIntent(launchObject: Uri, context: Context): Intent {
            val intent = Intent(context, GuideActivity::class.java)
            GuideParams(launchObject.pathSegments[2].toInt()).setAsExtras(intent)
            return intent
        }
    }

    private lateinit var server: BuilderServer

    @Before
    fun setUp() {
        server = BuilderServer().start()
        TestApp.start(server)
        UriLauncher.setLauncherProvider(object : UriLauncher.LauncherProvider {
            // Only the space host gets a launcher. The refusals below rely on the null answer
            // counting as no launcher.
            override fun getLauncher(uriString: String, context: Context) =
                if (Uri.parse(uriString).host == "space") GuideUriLauncher(uriString) else null
        })
    }

    @After
    fun tearDown() {
        server.stop()
        UriLauncher.setLauncherProvider(null)
        GuideActivity.setOnGuideOpenListener(null)
    }

    @Test
    fun registeredUriOpensItsScreenAndOthersAreRefused() {
        val app = TestApp.app()

        assertTrue(UriLauncher.launch("gb://space/space-1/guide/7", app))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, started.component!!.className)
        assertEquals(7, started.getIntExtra(GuideParams.GUIDE_ID, -1))

        // launch returns false both when no launcher matches (the chat host) and when validation
        // fails (seven), and neither case starts an activity.
        assertFalse(UriLauncher.launch("gb://chat?user=5", app))
        assertFalse(UriLauncher.launch("gb://space/space-1/guide/seven", app))
        assertNull(shadowOf(app).nextStartedActivity)
        try {
            // Unlike launch, getIntent reports a URI with no launcher by throwing
            // LauncherNotFoundException.
            UriLauncher.getIntent("https://example.com/elsewhere", app)
            throw AssertionError("expected no launcher")
        } catch (expected: UriLauncher.LauncherNotFoundException) {
        }

        SpaceLaunchUtil.launchSpace(app, "space-1/guide/8")
        assertEquals(8, shadowOf(app).nextStartedActivity.getIntExtra(GuideParams.GUIDE_ID, -1))
    }

    @Test
    fun guideScreenOpensOnlyForADownloadedGuide() {
        // Only guide 7 is installed, so the intent for guide 9 has no downloaded guide to open.
        TestApp.installGuide("guide-7", 7, true)
        val opened = mutableListOf<Guide>()
        GuideActivity.setOnGuideOpenListener(object : GuideActivity.OnGuideOpenListener {
            override fun onGuideOpen(context: Context, guide: Guide) { opened.add(guide) }
        })

        val open = Robolectric.buildActivity(GuideActivity::class.java,
            UriLauncher.getIntent("gb://space/space-1/guide/7", TestApp.app())).setup().get()
        val missing = Robolectric.buildActivity(GuideActivity::class.java,
            UriLauncher.getIntent("gb://space/space-1/guide/9", TestApp.app())).setup().get()

        assertEquals("guide-7", open.guide.productIdentifier)
        assertEquals(listOf("guide-7"), opened.map { it.productIdentifier })
        // A guide that is not installed finishes the activity, and opened shows that it fires no
        // open callback.
        assertTrue(missing.isFinishing)
    }
}
