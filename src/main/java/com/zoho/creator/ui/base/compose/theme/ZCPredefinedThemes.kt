/*
 * Maps a numeric theme choice and a dark-mode flag to one of ten fixed light/dark color-system
 * pairs.
 */
package com.zoho.creator.ui.base.compose.theme

object ZCPredefinedThemes {

    /**
     * Each pair holds the light variant first and the dark variant second, and getTheme depends on
     * that order.
     */
    private val themeOne = Pair(themeOneLight,themeOneDark)
    private val themeTwo = Pair(themeTwoLight,themeTwoDark)
    private val themeThree = Pair(themeThreeLight,themeThreeDark)
    private val themeFour = Pair(themeFourLight,themeFourDark)
    private val themeFive = Pair(themeFiveLight,themeFiveDark)
    private val themeSix = Pair(themeSixLight,themeSixDark)
    private val themeSeven = Pair(themeSevenLight,themeSevenDark)
    private val themeEight = Pair(themeEightLight,themeEightDark)
    private val themeNine = Pair(themeNineLight,themeNineDark)
    private val themeTen = Pair(themeTenLight,themeTenDark)

    fun getTheme(
        type:Int,
        isDarkTheme:Boolean
    ):ZCComposeColorSystem{
        // Only 1 to 10 have their own pair; 0, negatives and anything above 10 fall back to the
        // first pair, so type 11 with dark mode returns themeOneDark.
        val theme = when(type){
            1->themeOne
            2->themeTwo
            3->themeThree
            4->themeFour
            5->themeFive
            6->themeSix
            7->themeSeven
            8->themeEight
            9->themeNine
            10->themeTen
            else->themeOne
        }
        return if(isDarkTheme){
            return theme.second
        }else{
            return theme.first
        }
    }
}
