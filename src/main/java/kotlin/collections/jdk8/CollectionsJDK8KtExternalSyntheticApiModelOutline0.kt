/*
 * Exposes static functions that forward to instance methods and constructors of Android framework,
 * Material components, libGDX wallpaper engine and class-loader types. Wrappers that take a
 * receiver apply !! to it, so a null receiver throws NullPointerException before the platform
 * method runs. The object keeps no state, so calls may come in any order. The Suppress list lets
 * the file refer to declarations the compiler would otherwise reject as invisible or exposed.
 */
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
    @JvmStatic
    fun setOutlineSpotShadowColor(bottomAppBar: BottomAppBar?, color: Int) = bottomAppBar!!.setOutlineSpotShadowColor(color)

    @JvmStatic
    fun onProvideAutofillVirtualStructure(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, flags: Int) = textInputLayout!!.onProvideAutofillVirtualStructure(viewStructure, flags)

    @JvmStatic
    fun doNothing() {}

    /**
     * The three Color arguments are passed on without !!, so any null check is left to the
     * WallpaperColors constructor.
     */
    @JvmStatic
    fun newWallpaperColors(primaryColor: Color?, secondaryColor: Color?, tertiaryColor: Color?) = WallpaperColors(primaryColor, secondaryColor, tertiaryColor)

    @JvmStatic
    fun newResourcesLoader() = ResourcesLoader()

    /**
     * The Kotlin property read compiles to the view's getRootWindowInsets() call.
     */
    @JvmStatic
    fun getRootWindowInsets(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout?) = snackbarBaseLayout!!.rootWindowInsets

    @JvmStatic
    fun getAutofillId(textInputLayout: TextInputLayout?) = textInputLayout!!.autofillId

    /**
     * Both dexPath and parent reach the constructor unchanged, including when they are null.
     */
    @JvmStatic
    fun newDelegateLastClassLoader(dexPath: String?, parent: ClassLoader?) = DelegateLastClassLoader(dexPath, parent)

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun notifyColorsChanged(androidWallpaperEngine: AndroidLiveWallpaperService.AndroidWallpaperEngine?) = androidWallpaperEngine!!.notifyColorsChanged()

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout?, isCluster: Boolean) = appBarLayout!!.setKeyboardNavigationCluster(isCluster)

    @JvmStatic
    fun setOutlineAmbientShadowColor(bottomAppBar: BottomAppBar?, color: Int) = bottomAppBar!!.setOutlineAmbientShadowColor(color)

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(navigationBarItemView: NavigationBarItemView?, enabled: Boolean) = navigationBarItemView!!.setDefaultFocusHighlightEnabled(enabled)

    @JvmStatic
    fun onProvideAutofillStructure(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, flags: Int) = textInputLayout!!.onProvideAutofillStructure(viewStructure, flags)

    /**
     * Like doNothing and noOp, this has an empty body and returns Unit.
     */
    @JvmStatic
    fun emptyStub() {}
}
