package com.drararex.core.shape

/**
 * A font family by its name, as the platform looks typefaces up, for example "sans-serif".
 */
class FontFamily(val name: String)
