package com.zoho.iot.authentication

/**
 * One page of the onboarding pager: [imageRes] is a raw Lottie file in OnboardingScreen1 and a
 * drawable in OnboardingScreen; the three texts are shown below it.
 */
data class OnboardingPage(
    val imageRes: Int,
    val title: String,
    val subtitle: String,
    val description: String
)
