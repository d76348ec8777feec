/*
 * Robolectric test that starts a SingleFragmentModuleActivity subclass with guide extras and
 * checks that the fragment it makes ends up in android.R.id.content holding the installed guide.
 * ShownFragment records the guide handed to init, and ModuleScreen passes its intent extras on as
 * the fragment's arguments. As a result, both the activity's guideFromExtras and the fragment
 * resolve guide id 7 to "guide-7". A stub BuilderServer started before each test backs TestApp,
 * which installs that guide.
 */
package com.sydato.module_common.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.sydato.module_common.GuideParams
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.stubserver.BuilderServer
import com.sydato.testing.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleFragmentModuleActivityTest {

    /**
     * Fragment with a bare View as its layout that keeps the guide from init, so the test can read
     * it after setup.
     */
    class ShownFragment : GuideFragment() {
        var shown: Guide? = null
        override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?,
                                  savedInstanceState: android.os.Bundle?) = android.view.View(inflater.context)
        override fun init(guide: Guide) {
            super.init(guide)
            shown = guide
        }
    }

    class ModuleScreen : SingleFragmentModuleActivity() {
        /**
         * The fragment's arguments are the same extras the activity was started with, so both read
         * the same GuideParams.
         */
        override fun makeFragment(): Fragment = ShownFragment().apply { arguments = intent.extras }
    }

    private lateinit var server: BuilderServer

    @Before
    fun setUp() {
        server = BuilderServer().start()
        TestApp.start(server)
        TestApp.installGuide("guide-7", 7, true)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun moduleScreenShowsItsFragmentForTheGuide() {
        val intent = Intent(TestApp.app(), ModuleScreen::class.java)
        // The id 7 must match the id given to installGuide in setUp for the lookup to find
        // "guide-7".
        GuideParams(7).setAsExtras(intent)

        // setup() drives the activity through create, start and resume, so the fragment is
        // attached before the lookup below.
        val screen = Robolectric.buildActivity(ModuleScreen::class.java, intent).setup().get()

        val fragment = screen.supportFragmentManager.findFragmentById(android.R.id.content) as ShownFragment
        assertEquals("guide-7", fragment.shown!!.productIdentifier)
        assertEquals("guide-7", screen.guideFromExtras.productIdentifier)
    }
}
