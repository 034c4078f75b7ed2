@file:JvmName("ZCConnectionFormSubmit")

package com.zoho.creator.framework.model.connection

import android.util.Base64
import org.json.JSONObject
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher

/**
 * The body that authorizes a connection (isUpdateAuthName false) or renames its authorization
 * (true): the form's field values under "authparam" ("authname" for a rename), each value
 * encrypted with the form's RSA public key when the server sent one, and the OAuth sign-in
 * result under "oauth_result" when there is one.
 */
fun ZCConnectionForm.getJsonStringForSubmit(oAuthResultJsonString: String?, isUpdateAuthName: Boolean = false): String {
    val values = getFieldValuesJson(false)
    if (modulus.isNotEmpty() && exponent.isNotEmpty()) {
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(modulus, 16), BigInteger(exponent, 16)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        for (key in values.keys().asSequence().toList()) {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            val encrypted = cipher.doFinal(values.get(key).toString().toByteArray(Charsets.UTF_8))
            values.put(key, Base64.encodeToString(encrypted, Base64.NO_WRAP))
        }
    }
    val body = JSONObject()
    body.put(if (isUpdateAuthName) "authname" else "authparam", values)
    if (!oAuthResultJsonString.isNullOrEmpty()) {
        body.put("oauth_result", JSONObject(oAuthResultJsonString))
    }
    return body.toString()
}
