package com.zoho.iot.authentication

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.hilt.lifecycle.viewmodel.HiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.zoho.iot.deviceList.IotTree

@Composable
inline fun <reified VM : ViewModel> buildViewModelForBottomNavigation(
    navBackStackEntry: NavBackStackEntry,
    key: String? = IotTree.None.toString(),
    vararg argsPair: Pair<String, String?>,
    startDestination: String
): VM {
    // The key is prefixed to the class name, so each key gets its own instance in the same store.
    // With a null key the prefix is the text "null".
    val mergedKey = key + VM::class.qualifiedName
    // Copies the back stack entry's extras so the added arguments don't change that entry's own
    // extras.
    val extras = MutableCreationExtras(navBackStackEntry.defaultViewModelCreationExtras)
    var args = bundleOf(*argsPair)
    // Always added, and it overwrites any startDestination passed in argsPair.
    args.putString("startDestination", startDestination)
    // If default args already exist, the new arguments are merged into that bundle and win on
    // clashes. Otherwise the new bundle is used alone.
    extras.set(
        SavedStateHandleSupport.DEFAULT_ARGS_KEY,
        extras[SavedStateHandleSupport.DEFAULT_ARGS_KEY]?.apply { putAll(args) }
            ?: args)
    // Hilt factory wrapping the current store owner's default factory
    return ViewModelProvider(
        LocalViewModelStoreOwner.current!!.viewModelStore,
        HiltViewModelFactory(
            LocalContext.current,
            (LocalViewModelStoreOwner.current!! as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
        ),
        extras
    )[mergedKey, VM::class.java]
}
