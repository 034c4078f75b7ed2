/*
 * Groups Android runtime permission strings into the sets that are handled together; from maps a
 * single permission string back to its group, so either storage string, for example, yields
 * Storage.
 */
package com.zoho.zohopulse.commonUtils.permission

/**
 * Sealed, so a when expression over Permission must cover Camera, Storage, MediaImages and
 * MediaAudioAndVideo.
 */
sealed class Permission(val permissions: Array<String>) {

    data object Camera : Permission(
        permissions = arrayOf(android.Manifest.permission.CAMERA)
    )

    data object Storage : Permission(
        permissions =
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
    )

    data object MediaImages : Permission(
        permissions =
            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
    )

    data object MediaAudioAndVideo : Permission(
        permissions =
            arrayOf(android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_VIDEO)
    )

    companion object {
        /**
         * Throws IllegalArgumentException for any string not listed, such as a location
         * permission, so callers may pass only these six.
         */
        fun from(permission: String): Permission {
            return when (permission) {
                android.Manifest.permission.CAMERA -> Camera
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> Storage
                android.Manifest.permission.READ_EXTERNAL_STORAGE -> Storage
                android.Manifest.permission.READ_MEDIA_IMAGES -> MediaImages
                android.Manifest.permission.READ_MEDIA_AUDIO -> MediaAudioAndVideo
                android.Manifest.permission.READ_MEDIA_VIDEO -> MediaAudioAndVideo
                else -> throw IllegalArgumentException("Unknown permission: $permission")
            }
        }
    }
}
