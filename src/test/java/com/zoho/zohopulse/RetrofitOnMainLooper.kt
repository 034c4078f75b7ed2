package com.zoho.zohopulse

import retrofit2.Retrofit

/**
 * On a device Retrofit delivers a call's callbacks on the main looper; on the JVM it delivers them
 * on OkHttp's thread. It decides once, from the VM's name, when its Platform class first loads.
 * The SDK's callbacks rely on the device's way (they set LiveData and create Handlers), so tests
 * of them load Retrofit as a device does, and Robolectric's paused main looper then runs the
 * callbacks when the test idles it. Each Robolectric sandbox loads its own Retrofit: test classes
 * that call this use `@Config(instrumentedPackages = ["retrofit2"])`, which gives them a sandbox
 * of their own, where no other test has loaded Retrofit the JVM's way first.
 */
object RetrofitOnMainLooper {
    fun install() {
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
        checkNotNull(Retrofit.Builder().baseUrl("http://127.0.0.1/").build().callbackExecutor()) {
            "Retrofit was loaded in this sandbox before; use @Config(instrumentedPackages = [\"retrofit2\"])"
        }
    }
}
