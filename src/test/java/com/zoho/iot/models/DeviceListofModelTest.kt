/*
 * Round-trips a DeviceListofModel holding one Device through Java object serialization and expects
 * an equal object back, so both types must stay Serializable and equal by value.
 */
package com.zoho.iot.models

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class DeviceListofModelTest {

    @Test
    fun aModelWithADeviceSurvivesSerialization() {
        val model = DeviceListofModel(arrayListOf(Device(id = "d1", name = "Pump")))
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(model) } }.toByteArray()
        assertEquals(model, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }
}
