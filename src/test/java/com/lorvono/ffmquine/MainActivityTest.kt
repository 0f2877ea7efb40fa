/*
 * Launches MainActivity under Robolectric at SDK 33 and inspects the React root view it places
 * first in the content view. The test checks the view's module name and checks that its UI manager
 * type matches the build's new-architecture flag. LazyApplication defers creating the Application
 * until it is first needed.
 */
package com.lorvono.ffmquine

import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.uimanager.common.UIManagerType
import com.facebook.soloader.SoLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [33])
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityTest {

  /** Starting the app shows `wintrust` with the renderer that the build's new-architecture flag picks. */
  @Test
  fun showsWintrustWithTheBuildsRenderer() {
    // The device's native libraries do not load on the JVM.
    SoLoader.setInTestMode()
    // setup() drives the activity through its start-up lifecycle, so the root view is attached
    // when get() returns.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // A ClassCastException here fails the test if the first content child is not a ReactRootView.
    val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView
    assertEquals("wintrust", root.jsModuleName)
    // The expected renderer follows the flag: true expects FABRIC and false expects DEFAULT.
    val renderer = if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) UIManagerType.FABRIC else UIManagerType.DEFAULT
    assertEquals(renderer, root.uiManagerType)
  }
}
