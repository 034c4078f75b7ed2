/*
 * Scopes ViewModels to one ZCApplication by owning its own ViewModelStore and supplying a default
 * factory. A ViewModelProvider built on this owner keeps its models in that store. When no factory
 * is given, it creates them through the default factory, which passes the Application and the
 * ZCApplication to ZCAppViewModel subclasses. Models stay in the store until it is cleared.
 */
package com.zoho.creator.ui.base

import android.app.Application
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import java.lang.reflect.InvocationTargetException

class ZCAppViewModelStoreOwner(private val application : Application,val zcApp: ZCApplication) : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {

    private val mViewModelStore = ViewModelStore()
    /**
     * Built on the first request for the default factory, then reused for every later creation.
     */
    private val defaultFactory by lazy {
        ZCAppViewModelFactory(
            application,
            zcApp
        )
    }
    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = defaultFactory

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras


    private class ZCAppViewModelFactory(private val application: Application,private val zcApp: ZCApplication) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Subclasses of ZCAppViewModel must declare a public constructor taking exactly
            // (Application, ZCApplication); any other class falls through to the Android factory.
            if (ZCAppViewModel::class.java.isAssignableFrom(modelClass)) {
                return try {
                    modelClass.getConstructor(Application::class.java,ZCApplication::class.java).newInstance(application,zcApp)
                } catch (e: NoSuchMethodException) {
                    // Reflection failures, and exceptions thrown inside the constructor, are
                    // rethrown as RuntimeException with the class name.
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InstantiationException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }

            }
            return super.create(modelClass)
        }

    }
}
