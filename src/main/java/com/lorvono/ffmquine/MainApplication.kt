/*
 * Starts the React Native runtime when the Android process begins. The host object hands React the
 * app's packages, the bundle's module name and two build flags. onCreate initialises SoLoader
 * before the optional new-architecture entry point is loaded, and both the host and that step read
 * the same flag.
 */
package com.lorvono.ffmquine

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

  /** Serves the JavaScript bundle of `index` with the packages that the app registers. */
  override val reactNativeHost: ReactNativeHost =
    object : DefaultReactNativeHost(this) {
      override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage())

      override fun getJSMainModuleName(): String = "index"

      // Developer support is on only when BuildConfig.DEBUG is true.
      override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

      // Reads the same flag as onCreate, so the host and the loaded entry point agree on the
      // architecture.
      override val isNewArchEnabled: Boolean = BuildConfig.IS_NEW_ARCHITECTURE_ENABLED
    }

  override fun onCreate() {
    super.onCreate()
    // Runs after super.onCreate and before any React native library is needed, including the entry
    // point loaded below.
    SoLoader.init(this, false)
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      // Turns on Fabric, which MainActivity then reads from the same entry point.
      DefaultNewArchitectureEntryPoint.load()
    }
  }
}
