/*
 * Shared string keys and settings: request parameter and cookie names, response field names,
 * shared-preference keys, and the RSA settings CryptoUtil uses. The preference keys are where
 * generateKeys stores the key pair, so renaming them leaves stored keys unread and a new pair gets
 * generated.
 */
package com.zoho.accounts.clientframework;

public class IAMConstants {

    /**
     * 60 * 1000 = 60000, which is one minute when read as milliseconds.
     */
    public static final long TIMEOUT_TO_FETCH_TOKEN = 60 * 1000;
    public static final String RESPONSE_TYPE = "response_type";
    public static final String APP_VERIFY = "app_verify";
    public static final String APP_VERIFIER = "app_verifier";
    public static final String EXTRA_URL = "com.zoho.accounts.url";
    public static final String EXTRA_COLOR = "com.zoho.accounts.color";

    public static final String IAM_CID = "IAM_CID";
    public static final String GT_HASH_COOKIE_NAME = "gt_hash";
    public static final String CSEC_COOKIE_NAME = "gt_sec";
    public static final String GA_ID_COOKIE_NAME = "ga_id";
    public static final String CLIENT_ID = "client_id";
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String ACCESS_TYPE = "access_type";
    public static final String SCOPE_ENHANCED="scope_enhanced";
    public static final String SCOPE_ALREADY_ENHANCED = "scope_already_enhanced";

    public static final String SCOPE = "scope";
    public static final String PORTAL_ID = "portalId";
    public static final String TOKEN = "token";
    public static final String CODE = "code";
    public static final String ENC_TOKEN = "enc_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String AUTH_TOKEN = "authToken";
    public static final String SS_ID = "ss_id";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String SERVICE_URL = "serviceurl";
    public static final String GRANT_TYPE = "grant_type";
    public static final String STATE = "state";
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String REASON = "reason";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String EXPIRES_IN = "expires_in";
    public static final String SCOPE_TOKEN = "scope_token";
    /**
     * generateKeys stores the Base64 public and private keys under these two keys, and
     * decryptWithRSA reads the private one back.
     */
    public static final String PREF_PUBLIC_KEY = "publickey";
    public static final String PREF_PRIVATE_KEY = "privatekey";
    public static final String RT_TOKEN = "rt_token";
    public static final String RT_HASH = "rt_hash";
    public static final String CLIENT_AUTH_TO_OAUTH = "client_authtooauth";
    public static final String UPDATE_SCOPES = "update_scopes";
    public static final String UPDATE_SCOPES_TOKEN = "update_scopes_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TIMESTAMP = "timestamp";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String NEWMOBILEPAGE = "newmobilepage";
    public static final String IS_NEW_ENCRYPTION = "is_new_encr";

    /**
     * Algorithm name passed to KeyPairGenerator in generateKeys and to KeyFactory in
     * decryptWithRSA.
     */
    public static final String CRYPTO_ALGORITHM = "RSA";
    /**
     * Provider name looked up with Security.getProvider when decryptWithRSA builds its Cipher.
     */
    public static final String CRYPTO_PROVIDER = "BC";
    /**
     * RSA with PKCS#1 v1.5 padding; ECB here means a single RSA block, so ciphertext must be
     * produced with the same padding.
     */
    public static final String CIPHER_SUITE = "RSA/ECB/PKCS1Padding";

    public static final String PACKAGE_NAME = "packageName";
    public static final String SERVICE_NAME = "servicename";
    public static final String ENHANCE_TOKEN = "enhance_token";

    //Device params names
    public static final String DEVICE_BRAND = "devicebrand";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_NAME = "deviceName";

}
