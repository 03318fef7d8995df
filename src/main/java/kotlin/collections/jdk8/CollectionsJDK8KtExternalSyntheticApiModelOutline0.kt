@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package kotlin.collections.jdk8

import android.app.WallpaperColors
import android.content.res.loader.ResourcesLoader
import android.graphics.Color
import android.view.ViewStructure
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import dalvik.system.DelegateLastClassLoader

/**
 * Thin static wrappers around platform APIs newer than the minimum SDK.
 */
object CollectionsJDK8KtExternalSyntheticApiModelOutline0 {
    /**
     * Receivers are declared nullable but unwrapped with !!, so a null receiver throws
     * NullPointerException rather than being skipped. The other arguments, including a null
     * ViewStructure, pass through unchanged.
     */
    @JvmStatic
    fun setOutlineSpotShadowColor(bottomAppBar: BottomAppBar?, i: Int) = bottomAppBar!!.setOutlineSpotShadowColor(i)

    @JvmStatic
    fun onProvideAutofillVirtualStructure(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, i: Int) = textInputLayout!!.onProvideAutofillVirtualStructure(viewStructure, i)

    @JvmStatic
    fun doNothing() {}

    /**
     * Arguments map in order to the primary, secondary and tertiary colors.
     */
    @JvmStatic
    fun newWallpaperColors(color: Color?, color2: Color?, color3: Color?) = WallpaperColors(color, color2, color3)

    @JvmStatic
    fun newResourcesLoader() = ResourcesLoader()

    @JvmStatic
    fun getRootWindowInsets(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout?) = snackbarBaseLayout!!.rootWindowInsets

    @JvmStatic
    fun getAutofillId(textInputLayout: TextInputLayout?) = textInputLayout!!.autofillId

    /**
     * The loader searches its own path before asking the parent, so classes found there shadow
     * parent classes with the same name.
     */
    @JvmStatic
    fun newDelegateLastClassLoader(str: String?, classLoader: ClassLoader?) = DelegateLastClassLoader(str, classLoader)

    @JvmStatic
    fun noOp() {}

    /**
     * This prompts the system to ask the engine for its wallpaper colors again.
     */
    @JvmStatic
    fun notifyColorsChanged(androidWallpaperEngine: AndroidLiveWallpaperService.AndroidWallpaperEngine?) = androidWallpaperEngine!!.notifyColorsChanged()

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout?, z: Boolean) = appBarLayout!!.setKeyboardNavigationCluster(z)

    @JvmStatic
    fun setOutlineAmbientShadowColor(bottomAppBar: BottomAppBar?, i: Int) = bottomAppBar!!.setOutlineAmbientShadowColor(i)

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(navigationBarItemView: NavigationBarItemView?, z: Boolean) = navigationBarItemView!!.setDefaultFocusHighlightEnabled(z)

    @JvmStatic
    fun onProvideAutofillStructure(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, i: Int) = textInputLayout!!.onProvideAutofillStructure(viewStructure, i)

    @JvmStatic
    fun emptyStub() {}
}
