/*
 * Adds a data binding mapper for the four app lock layouts to DataBindingUtil's own merged mapper,
 * so inflating those layouts through data binding yields their generated bindings. The mapper is
 * added by reflection into the private static sMapper field, and register must run before any of
 * the four layouts is inflated; the app lock tests call it in their setUp. Only the single-view
 * lookup gives a binding; every other lookup gives null or 0.
 */
package com.zoho.zohopulse.applock

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import androidx.databinding.ViewDataBinding
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.ActivityConnectAppLockBindingImpl
import com.zoho.zohopulse.databinding.ActivityUserAppLockBindingImpl
import com.zoho.zohopulse.databinding.FragmentConnectAppLockSetBindingImpl
import com.zoho.zohopulse.databinding.FragmentLockScreenBindingImpl

/**
 * Test fixture: the SDK's DataBinderMapperImpl maps every layout of the SDK and is not in the
 * build yet, so the app lock layouts are handed to their bindings here, as that mapper does.
 */
object AppLockBindings {
    /**
     * One mapper object, made once with this object, is what every call to register adds.
     */
    private val mapper = object : DataBinderMapper() {
        // For any layout other than the four, null is returned and the other mappers merged into
        // sMapper may answer instead.
        override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
            when (layoutId) {
                R.layout.activity_user_app_lock -> ActivityUserAppLockBindingImpl(component, view)
                R.layout.activity_connect_app_lock -> ActivityConnectAppLockBindingImpl(component, view)
                R.layout.fragment_connect_app_lock_set -> FragmentConnectAppLockSetBindingImpl(component, view)
                R.layout.fragment_lock_screen -> FragmentLockScreenBindingImpl(component, view)
                else -> null
            }

        // Layouts with several root views are not handled; this lookup always gives null.
        override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

        // Every tag maps to 0, so a lookup of a layout by its tag finds nothing here.
        override fun getLayoutId(tag: String?): Int = 0

        override fun convertBrIdToString(id: Int): String? = null
    }

    fun register() {
        // The field is private and static, so it is made accessible and then read with a null
        // receiver.
        val field = DataBindingUtil::class.java.getDeclaredField("sMapper")
        field.isAccessible = true
        (field.get(null) as MergedDataBinderMapper).addMapper(mapper)
    }
}
