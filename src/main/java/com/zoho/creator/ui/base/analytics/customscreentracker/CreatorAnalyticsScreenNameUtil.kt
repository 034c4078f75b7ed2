/*
 * Builds analytics screen names by appending segments to one StringBuilder that is passed from
 * stage to stage. ScreenNameBuilder starts the buffer with the S and V1 prefix. One of its factory
 * methods then appends a screen type code and returns a stage builder that wraps the same buffer,
 * and that stage appends further segments until build() returns the text. Each segment ends with
 * SEPARATOR_HASH. constructScreenNameOrLogErrorScreen wraps a build so that an unsupported link
 * name yields the shared error screen name instead of throwing.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker

import android.util.Log

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.exception.LinkNameNotSupportedCaseInCustomScreenNameException

object CreatorAnalyticsScreenNameUtil {

    const val SEPARATOR_HASH = "_0X23_"
    const val SEPARATOR_COLON = "_0X3A_"
    const val SEPARATOR_QUESTION_MARK = "_0X3F_"
    const val SEPARATOR_COMMA = "_0X2C_"
    const val HYPHEN_REPLACE_STR = "_0X2D_"
    private const val LOG_TAG = "CreatorAnalyticsScreenNameUtil"

    /**
     * The constValue codes, not the enum names, are what gets written into the screen name.
     */
    enum class ScreenType(val constValue: String) {

        CREATOR_COMPONENT("C"),
        NON_CREATOR_COMPONENT("NC")
    }

    /**
     * CreatorComponentScreenNameBuilder.componentType appends these codes and also uses the entry
     * to pick the form, report or page value builder.
     */
    enum class CreatorComponentType(val constValue: String) {

        FORM_L1("F1"),
        FORM_L2("F2"),
        FORM_L3("F3"),
        REPORT_L1("R1"),
        REPORT_L2("R2"),
        PAGE("P1")

    }

    /**
     * Constructs the screen name by internally handling the exception and returning and ERROR screenname
     */
    fun constructScreenNameOrLogErrorScreen(lambda: () -> String?): String? {
        return try {
            lambda()
        } catch (e: LinkNameNotSupportedCaseInCustomScreenNameException) {
            Log.e(LOG_TAG, e.message ?: "")
            AnalyticsConstants.CUSTOM_ANALYTICS_ERROR_SCREEN_NAME
        }
    }

    interface ScreenNameComponentBuilder


    /**
     * Shares the buffer with the stage that created it, so appends here extend the same name. The
     * type parameter lets screenName return the concrete subclass for chaining.
     */
    open class AbstractScreenNameBuilder<T : ScreenNameComponentBuilder?> internal constructor(private val builder: StringBuilder) : ScreenNameComponentBuilder {

        fun screenName(screenName: ContextSpecificScreenConstants): T {
            builder.append(screenName.uniqueConstant).append(SEPARATOR_HASH)
            // The cast is unchecked and holds because each subclass in these files passes itself
            // as T.
            return this as T
        }

        /**
         * Constructs and returns the screen name.
         *
         * @return The screen name string.
         */
        fun build(): String {
            // Reads the buffer without changing it, so repeated calls return the same text.
            return builder.toString()
        }
    }

    class ErrorScreenNameBuilder internal constructor(private val builder: StringBuilder) : ScreenNameComponentBuilder {
        fun build(): String {
            return builder.append("E").append(SEPARATOR_HASH).toString()
        }
    }

    class ScreenNameBuilder {
        private val builder = StringBuilder()

        init {
            // Example: a new builder already holds S_0X23_V1_0X23_ before any component is chosen.
            builder.append("S").append(SEPARATOR_HASH)
                .append("V1").append(SEPARATOR_HASH) // This V1 represent the version number of the screen name structure that we use
        }

        fun usingVersion(version: String): ScreenNameBuilder {
            //Be careful while using custom version, you need to think about upgrade everywhere
            //do this only when we have to support a different verison structure which cannot be matched
            //with current one.
            builder.clear()
            builder.append("S").append(SEPARATOR_HASH).append(version).append(SEPARATOR_HASH)
            return this
        }

        fun creatorComponentBuilder(): CreatorComponentScreenNameBuilder {
            // Throws IllegalStateException when the app config yields no application. The
            // application it returns is not otherwise used.
            ZOHOCreator.getZCApplicationFromAppConfig() ?: throw IllegalStateException("Trying to Construct the ScreenName but analytics is not supported for this app.")
            return screenType(ScreenType.CREATOR_COMPONENT) as CreatorComponentScreenNameBuilder
        }

        fun creatorComponentBuilder(zcApp: ZCApplication): ZCAppComponentBuilder {
            return screenType(ScreenType.NON_CREATOR_COMPONENT, true) as ZCAppComponentBuilder
        }

        fun nonCreatorComponentBuilder(): NonCreatorComponentBuilder {
            return screenType(ScreenType.NON_CREATOR_COMPONENT,false) as NonCreatorComponentBuilder
        }


        fun errorScreenBuilder(): ErrorScreenNameBuilder {
            return ErrorScreenNameBuilder(builder)
        }


        /**
         * Appends the type code and wraps the same buffer in the matching stage builder. The
         * boolean only matters for NON_CREATOR_COMPONENT, where it picks ZCAppComponentBuilder
         * over NonCreatorComponentBuilder.
         */
        private fun screenType(type: ScreenType, isAppComponentBuilder: Boolean = false): ScreenNameComponentBuilder {
            return builder.append(type.constValue).append(SEPARATOR_HASH).let {
                when (type) {
                    ScreenType.CREATOR_COMPONENT -> CreatorComponentScreenNameBuilder(builder)
                    ScreenType.NON_CREATOR_COMPONENT -> {
                        if (isAppComponentBuilder) {
                            ZCAppComponentBuilder(builder)
                        } else {
                            NonCreatorComponentBuilder(builder)
                        }
                    }
                }
            }
        }
    }

    class NonCreatorComponentBuilder(builder: StringBuilder) : AbstractScreenNameBuilder<NonCreatorComponentBuilder>(builder)

    class ZCAppComponentBuilder(builder: StringBuilder) : AbstractScreenNameBuilder<ZCAppComponentBuilder>(builder)

}
