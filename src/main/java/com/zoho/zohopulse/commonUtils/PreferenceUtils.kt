/*
 * Reads and writes key-value settings in four fixed SharedPreferences files, and lets callers read
 * from any other file by name. All the save methods pass through savingToPreference. It picks the
 * typed editor put from the runtime type of the value, removes the key when the value is null, and
 * applies the change asynchronously. Each reader first checks that the key exists. It then returns
 * the stored value only when its stored type matches the requested type, so a present key of
 * another type gives null, while an absent key gives the caller's default. clearPreference empties
 * one of the four fixed files, chosen by exact name.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.content.SharedPreferences
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController

//  Alter any of the preference according to your needs.

object PreferenceUtils {

    /**
     * Opens the main app file in private mode on the application context taken from
     * AppController's instance, so callers need no Context of their own. It must stay public: the
     * public inline readers below call it, and Kotlin does not let public inline functions use
     * private members.
     */
    fun getAppPreference(): SharedPreferences {
        return AppController.getInstance().applicationContext.getSharedPreferences(
            PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE
        )
    }

    /**
     * Opens a file by any name for the three ...FromPreference readers. A name that has never been
     * written gives an empty file, so every key in it counts as absent and the reader returns its
     * default. No save method here writes through this path, and clearPreference ignores names
     * other than the four fixed ones.
     */
    private fun getPreference(preferenceName:String): SharedPreferences {
        return AppController.getInstance().applicationContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE
        )
    }

    /**
     * Opens the static file, which has its own save method, its own typed readers and a reified
     * reader.
     */
    fun getAppStaticPreference(): SharedPreferences {
        return AppController.getInstance().applicationContext.getSharedPreferences(
            PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE
        )
    }

    /**
     * Opens the app lock file, whose name comes from PreferenceConstants rather than
     * PulseConstants like the other three.
     */
    fun getAppLockPreferences(): SharedPreferences {
        return AppController.getInstance().applicationContext.getSharedPreferences(
            PreferenceConstants.APPLOCK_SHARED_PREFS, Context.MODE_PRIVATE
        )
    }

    /**
     * Opens the default file, which is reached through saveToDefaultPreference,
     * getValueFromDefaultPreference and clearPreference.
     */
    fun getAppDefaultPreferences(): SharedPreferences {
        return AppController.getInstance().applicationContext.getSharedPreferences(
            PulseConstants.PREFS_DEFAULT_FILE, Context.MODE_PRIVATE
        )
    }
    /**
     * Each public save method opens its target file fresh and hands the work to
     * savingToPreference. The four methods differ only in which file receives the write.
     */
    fun saveToStaticPreference(key: String, value: Any?) {
        val sharedPreferences = getAppStaticPreference()
        savingToPreference(sharedPreferences, key, value)
    }

    /**
     * Writes one key to the app lock file. Readers of that file must request the same type that
     * was stored here, or they get null.
     */
    fun saveToApplockPreference(key: String, value: Any?) {
        val appLockPreferences = getAppLockPreferences()
        savingToPreference(appLockPreferences, key, value)
    }

    /**
     * Writes one key to the default file under the same type rules as the other save methods.
     */
    fun saveToDefaultPreference(key: String, value: Any?) {
        val appDefaultPreferences = getAppDefaultPreferences()
        savingToPreference(appDefaultPreferences, key, value)
    }

    /**
     * Writes one key to the main app file, which is the file that getValueFromAppPreference and
     * loadPreference read.
     */
    fun saveToPreference(key: String, value: Any?) {
        val sharedPreferences = getAppPreference()
        savingToPreference(sharedPreferences, key, value)
    }

    /**
     * Stores a value under its own SharedPreferences type, or deletes the key when the value is
     * null. Each call builds and applies its own editor, so two saves in a row are two separate
     * batches that do not wait on each other.
     */
    private fun savingToPreference(
        sharedPreferences: SharedPreferences, key: String, value: Any?
    ) {
        val editor = sharedPreferences.edit()
        // Null is the only way to delete a key through these save methods. For example,
        // saveToPreference("k", null) removes "k", and a later
        // getValueFromAppPreference<String>("k", "x") then returns "x".
        if (value != null) {
            // Dispatch uses the runtime type, and Kotlin Int and Long are separate boxed types. So
            // 5 is stored through putInt and 5L through putLong, and a reader must later ask for
            // Int or Long to match. A value of any other type, such as a Double, matches no
            // branch, and the key keeps whatever it held before.
            when (value) {
                is String -> {
                    editor.putString(key, value)
                }
                is Boolean -> {
                    editor.putBoolean(key, value)
                }
                is Float -> {
                    editor.putFloat(key, value)
                }
                is Int -> {
                    editor.putInt(key, value)
                }
                is Long -> {
                    editor.putLong(key, value)
                }
                is Set<*> -> {
                    // Generics are erased at runtime, so this branch accepts a set of any element
                    // type, and the cast is not checked element by element.
                    @Suppress("UNCHECKED_CAST") editor.putStringSet(key, value as MutableSet<String>)
                }
                else -> {

                }
            }
        } else {
            editor.remove(key)
        }

        // apply updates the in-memory map at once and writes the file later without reporting
        // failure. A read right after a save in the same process therefore sees the new value.
        editor.apply()
    }

    /**
     * Reads a String from the static file. Since classType is fixed to String::class, the String
     * branch decides the result. For example, with "k" stored as "abc" it returns "abc"; with "k"
     * stored as Int 3 it returns null; with "k" absent it returns defaultValue.
     */
    fun getStringValueFromStaticPreference(key: String, defaultValue: String? = null): String? {
        val sharedPreferences = getAppStaticPreference()
        // The contains check separates an absent key, which gives the default, from a key that is
        // present but has the wrong type, which gives null.
        if (sharedPreferences.contains(key)) {
            val classType = String::class
            when (classType) {
                String::class -> {
                    // getAll reports the stored type. Checking it before the typed getter keeps
                    // getString from being called on a value stored as another type.
                    if (sharedPreferences.all[key] is String) {
                        // The "" fallback is never used here, because the key is already known to
                        // hold a String.
                        return sharedPreferences.getString(key, "") as String
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as String
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as String
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as String
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as String
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as String
                    }
                }
                else -> {
                    return null
                }
            }
            // This is reached when the key exists but its stored type does not match. A default
            // passed in by the caller is not used in that case.
            return null
        }

        return defaultValue
    }

    /**
     * Reads a Long from the static file, deciding the result through the Long branch. A value
     * saved as Int 7 does not match, so this returns null rather than 7L. The value must have been
     * saved as 7L to come back.
     */
    fun getLongValueFromStaticPreference(key: String, defaultValue: Long? = null): Long? {
        val sharedPreferences = getAppStaticPreference()
        // An absent key returns defaultValue unchanged, which is null when the caller passes none.
        if (sharedPreferences.contains(key)) {
            val classType = Long::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Long
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as Long
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Long
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as Long
                    }
                }
                Long::class -> {
                    // getLong returns a primitive that is boxed into Long? here without a cast.
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L)
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Long
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /**
     * Reads a Boolean from the static file through the Boolean branch. For example, a key saved as
     * true returns true, a key saved as the String "true" returns null, and an absent key returns
     * defaultValue.
     */
    fun getBooleanValueFromStaticPreference(key: String, defaultValue: Boolean? = null): Boolean? {
        val sharedPreferences = getAppStaticPreference()
        if (sharedPreferences.contains(key)) {
            val classType = Boolean::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Boolean
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        // The false fallback is never used, since the key is already known to hold
                        // a Boolean.
                        return sharedPreferences.getBoolean(key, false)
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Boolean
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as Boolean
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Boolean
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Boolean
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /**
     * Reads an Int from the static file through the Int branch. A value saved as Long 7L returns
     * null here, while one saved as Int 7 returns 7.
     */
    fun getIntegerValueFromStaticPreference(key: String, defaultValue: Int? = null): Int? {
        val sharedPreferences = getAppStaticPreference()
        if (sharedPreferences.contains(key)) {
            val classType = Int::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Int
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as Int
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Int
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        // This is the only branch that yields a value for this method; every other
                        // stored type ends in the null at the bottom of the block.
                        return sharedPreferences.getInt(key, 0)
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Int
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Int
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /**
     * Same lookup as getStringValueFromStaticPreference, but on the main app file that
     * saveToPreference writes.
     */
    fun getStringValueFromAppPreference(key: String, defaultValue: String? = null): String? {
        val sharedPreferences = getAppPreference()
        // An absent key returns the caller's default, and a present key of another type returns
        // null.
        if (sharedPreferences.contains(key)) {
            val classType = String::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as String
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as String
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as String
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as String
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as String
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as String
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /**
     * Reads a Boolean from the main app file. For example, saveToPreference("flag", true) followed
     * by this call with "flag" returns true, and after saveToPreference("flag", null) it returns
     * defaultValue.
     */
    fun getBooleanValueFromAppPreference(key: String, defaultValue: Boolean? = null): Boolean? {
        val sharedPreferences = getAppPreference()
        if (sharedPreferences.contains(key)) {
            val classType = Boolean::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Boolean
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        // The Boolean is boxed into Boolean? directly, with no cast.
                        return sharedPreferences.getBoolean(key, false)
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Boolean
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as Boolean
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Boolean
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Boolean
                    }
                }
                else -> {
                    return null
                }
            }
            // A stored String such as "true" is not converted and ends here as null.
            return null
        }

        return defaultValue
    }

    /**
     * Reads an Int from the main app file through the Int branch. Only a value saved through
     * putInt matches.
     */
    fun getIntegerValueFromAppPreference(key: String, defaultValue: Int? = null): Int? {
        val sharedPreferences = getAppPreference()
        if (sharedPreferences.contains(key)) {
            val classType = Int::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Int
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as Int
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Int
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        // The 0 fallback is never used, because getAll has already confirmed an
                        // Int.
                        return sharedPreferences.getInt(key, 0)
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Int
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Int
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /** We can replace all the value fetcher with the input of preference name and type of value **/
    fun getStringValueFromPreference(preferenceName:String,key: String, defaultValue: String? = null): String? {
        // Reads a String from whichever file preferenceName names, following the same rules as the
        // fixed-file String readers. For example, an unused file name gives defaultValue for every
        // key.
        val sharedPreferences = getPreference(preferenceName)
        // contains is evaluated on the file opened just above, so a misspelled file name looks
        // like an absent key and returns the default.
        if (sharedPreferences.contains(key)) {
            val classType = String::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as String
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as String
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as String
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as String
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as String
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as String
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }
    /**
     * Reads a Boolean from the named file. A present key holding a String, Int or other type
     * returns null, and an absent key returns defaultValue.
     */
    fun getBooleanValueFromPreference(preferenceName:String,key: String, defaultValue: Boolean? = null): Boolean? {
        val sharedPreferences = getPreference(preferenceName)
        if (sharedPreferences.contains(key)){
            val classType = Boolean::class
            when(classType){
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Boolean
                    }
                }
                Boolean::class -> {
                    if(sharedPreferences.all[key] is Boolean) {
                        // Only a value stored as a Boolean reaches this return.
                        return sharedPreferences.getBoolean(key, false)
                    }
                }
                Float::class -> {
                    if(sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Boolean
                    }
                }
                Int::class -> {
                    if(sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as Boolean
                    }
                }
                Long::class -> {
                    if(sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Boolean
                    }
                }
                Set::class -> {
                    if(sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Boolean
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }

    /**
     * Reads an Int from the named file. A value stored as a Long, for example 7L, returns null
     * rather than being narrowed.
     */
    fun getIntegerValueFromPreference(preferenceName:String,key: String, defaultValue: Int? = null): Int? {
        val sharedPreferences = getPreference(preferenceName)
        if (sharedPreferences.contains(key)) {
            val classType = Int::class
            when (classType) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as Int
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as Int
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as Int
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        // This returns the stored Int as is, boxed into Int?.
                        return sharedPreferences.getInt(key, 0)
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as Int
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as Int
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        return defaultValue
    }


    /** Use this function if you have not sent the datatype **/
    inline fun <reified T : Any> getValueFromAppPreference(key: String, defaultValue: T? = null): T? {
        // Reified T is resolved at each call site, so getValueFromAppPreference<Long>("k") takes
        // the Long branch, and a T of Set<String> reaches the set branch. Type inference from
        // defaultValue also fixes T, so passing 0 selects Int while passing 0L selects Long.
        val sharedPreferences = getAppPreference()
        if (sharedPreferences.contains(key)) {
            // A T outside the six listed types, such as Double, reaches else and returns null even
            // when the key exists.
            when (T::class) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        // The cast to T always succeeds here, because the branch was chosen by
                        // T::class and the stored type was checked just before.
                        return sharedPreferences.getString(key, "") as T
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as T
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as T
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as T
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as T
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        @Suppress("UNCHECKED_CAST")
                        return sharedPreferences.getStringSet(key, null) as T
                    }
                }
                else -> {
                    return null
                }
            }
            // This is reached when the key exists with a stored type other than T, and it returns
            // null rather than defaultValue.
            return null
        }
        // Only an absent key gives defaultValue, so a default does not replace a stored value of
        // the wrong type.
        return defaultValue
    }

    inline fun <reified T : Any> getValueFromApplockPreference(
        key: String, defaultValue: T? = null
    ): T? {
        // Same reified lookup as getValueFromAppPreference, applied to the app lock file. Values
        // written by saveToApplockPreference come back only when T matches the type they were
        // saved with.
        val sharedPreferences = getAppLockPreferences()
        if (sharedPreferences.contains(key)) {
            when (T::class) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as T
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as T
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as T
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as T
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as T
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        // The stored set is returned as T with no element check, following the
                        // rules of the set branch above.
                        return sharedPreferences.getStringSet(key, null) as T
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }
        return defaultValue
    }

    inline fun <reified T : Any> getValueFromDefaultPreference(
        key: String, defaultValue: T? = null
    ): T? {
        // Same reified lookup applied to the default file written by saveToDefaultPreference.
        val sharedPreferences = getAppDefaultPreferences()
        if (sharedPreferences.contains(key)) {
            when (T::class) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as T
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as T
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as T
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as T
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as T
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as T
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }
        return defaultValue
    }

    inline fun <reified T : Any> getValueFromStaticPreference(
        key: String, defaultValue: T? = null
    ): T? {
        // Same reified lookup applied to the static file. It covers the Float and Set types that
        // the typed static readers above have no dedicated method for.
        val sharedPreferences = getAppStaticPreference()
        if (sharedPreferences.contains(key)) {
            when (T::class) {
                String::class -> {
                    if (sharedPreferences.all[key] is String) {
                        return sharedPreferences.getString(key, "") as T
                    }
                }
                Boolean::class -> {
                    if (sharedPreferences.all[key] is Boolean) {
                        return sharedPreferences.getBoolean(key, false) as T
                    }
                }
                Float::class -> {
                    if (sharedPreferences.all[key] is Float) {
                        return sharedPreferences.getFloat(key, 0.0f) as T
                    }
                }
                Int::class -> {
                    if (sharedPreferences.all[key] is Int) {
                        return sharedPreferences.getInt(key, 0) as T
                    }
                }
                Long::class -> {
                    if (sharedPreferences.all[key] is Long) {
                        return sharedPreferences.getLong(key, 0L) as T
                    }
                }
                Set::class -> {
                    if (sharedPreferences.all[key] is Set<*>) {
                        return sharedPreferences.getStringSet(key, null) as T
                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }
        return defaultValue
    }

    /**
     * Reads a typed value from a SharedPreferences object the caller provides, with no contains
     * check and no default. An absent key fails every type check and gives null, the same result
     * as a key of the wrong type.
     */
    inline fun <reified T : Any> extractFromPreference(
        preferences: SharedPreferences,
        key: String
    ): T? {
        // The return inside each branch leaves the function directly with the typed value, while
        // falling through yields the branch's null as the value of the when.
        return when (T::class) {
            String::class -> {
                if (preferences.all[key] is String) {
                    return preferences.getString(key, "") as T
                }
                // Reached when the stored value is missing or is not a String.
                null
            }
            Boolean::class -> {
                if (preferences.all[key] is Boolean) {
                    return preferences.getBoolean(key, false) as T
                }
                null
            }
            Float::class -> {
                if (preferences.all[key] is Float) {
                    return preferences.getFloat(key, 0.0f) as T
                }
                null
            }
            Int::class -> {
                if (preferences.all[key] is Int) {
                    return preferences.getInt(key, 0) as T
                }
                null
            }
            Long::class -> {
                if (preferences.all[key] is Long) {
                    return preferences.getLong(key, 0L) as T
                }
                null
            }
            Set::class -> {
                if (preferences.all[key] is Set<*>) {
                    return preferences.getStringSet(key, null) as T
                }
                null
            }
            else -> {
                // Any T outside the six supported types gives null whatever is stored.
                null
            }
        }
    }

    /**
     * The stored value of any type from the app preference file, or defaultValue when the key is
     * absent.
     */
    fun loadPreference(key: String, defaultValue: Any?): Any? {
        val sharedPreferences = getAppPreference()
        // Returns the raw stored object, whose type depends on how it was saved, so callers must
        // check or cast it themselves. For example, after saveToPreference("n", 5L) this returns a
        // Long 5. A stored null never occurs, because savingToPreference removes the key instead.
        return if (sharedPreferences.contains(key)) sharedPreferences.all[key] else defaultValue
    }

    /**
     * Matches preferenceName against the four fixed file names by exact string equality. Any other
     * name, including files read through getStringValueFromPreference, is left untouched with no
     * error.
     */
    fun clearPreference(preferenceName: String) {
        if (preferenceName == PulseConstants.PREFS_FILE_NAME) {
            // clear removes every key in the file, and apply writes the change asynchronously, as
            // the save methods do.
            getAppPreference().edit().clear().apply()
        } else if (preferenceName == PulseConstants.PREFS_STATIC_FILE) {
            getAppStaticPreference().edit().clear().apply()
        } else if (preferenceName == PulseConstants.PREFS_DEFAULT_FILE) {
            getAppDefaultPreferences().edit().clear().apply()
        } else if (preferenceName == PreferenceConstants.APPLOCK_SHARED_PREFS) {
            getAppLockPreferences().edit().clear().apply()
        }
    }
}
