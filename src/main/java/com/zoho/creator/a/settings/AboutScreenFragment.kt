/*
 * Renders an About screen inside the dashboard container: the app icon, the uppercased app name,
 * the installed version name, description texts and a bulleted list of six feature strings, all in
 * a vertically scrolling column. onCreate captures the hosting activity and context and reads the
 * FROM_COMPONENTS boolean from the activity's intent. onCreateView then hosts the Compose tree in
 * a ComposeView wrapped by DashboardComposeUtil.ZCDashboardThemeScaffold, so the lateinit fields
 * must already be set when the composables read them. Feature picks its bullet color from that
 * flag. A transparent strip at the bottom-left counts taps to call
 * ZCBaseUtilKt.toggleDeveloperOption and report RESULT_OK to the activity.
 */
package com.zoho.creator.a.settings

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.compose.dashboard.DashboardComposeUtil
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

class AboutScreenFragment : DashboardContainerFragment() {

    /**
     * Set once in onCreate and false when the extra is absent, in which case Feature uses the
     * fixed bullet color.
     */
    private var isFromComponents: Boolean = false
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * onCreateView and the composables rely on onCreate running first.
     */
    private lateinit var mActivity: FragmentActivity
    private lateinit var mContext: Context

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        mContext = requireContext()
        // Read from the hosting activity's intent, not from the fragment's arguments, so every
        // fragment in that activity sees the same value.
        isFromComponents = mActivity.intent.getBooleanExtra("FROM_COMPONENTS", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the context captured in onCreate rather than the inflater's context; the returned
        // view holds only Compose content.
        return ComposeView(mContext).apply {
            setContent {
                DashboardComposeUtil.ZCDashboardThemeScaffold(
                    application = getZCApplication(),
                    {}
                ) {
                    AboutScreen()
                }
            }
        }
    }

    @Composable
    fun AboutScreen() {
        // Looks up the app's own package, so the version shown is whatever is installed.
        val packageManager = mActivity.packageManager
        val packageInfo = packageManager.getPackageInfo(mActivity.packageName, PackageManager.GET_META_DATA)
        // Captured by the tap handler's lambda below; each tap adds one and the tenth resets it.
        var clickCount = 0
        // Label, one space, then versionName; for label L and versionName 5.2 this gives "L 5.2".
        // A null versionName is appended as the text null by Kotlin's String.plus.
        val versionMessageString = resources.getString(R.string.aboutscreen_message_version) + " " + packageInfo.versionName
        // TopStart Box lets the tap strip, a sibling of the scrolling column, sit over the
        // bottom-left corner and stay fixed while the content scrolls.
        Box(modifier = Modifier
            .fillMaxSize(),
            contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 25.dp, vertical = 30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Null contentDescription marks the icon as decorative for accessibility
                    // services.
                    Image(
                        painter = painterResource(id = R.drawable.ic_creator_icon),
                        contentDescription = null,
                        modifier = Modifier.padding(top = 13.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                    // Kotlin's uppercase() is locale-invariant, so the name is capitalised the
                    // same way on every device language.
                    Text(
                        text = stringResource(id = R.string.ui_label_appname)
                            .uppercase(),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 10.dp),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(R.color.dashboard_settings_about_screen_primary_text_color)
                    )
                    Text(
                        text = versionMessageString,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                            .padding(top = 5.dp),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(R.color.dashboard_settings_about_screen_version_name_text_color))
                    Text(
                        text = stringResource(id = R.string.aboutscreen_message_appdescription),
                        modifier = Modifier.padding(top = 23.dp),
                        fontSize = 14.sp,
                        color = colorResource(R.color.dashboard_settings_about_screen_primary_text_color))
                    Text(
                        text = stringResource(id = R.string.aboutscreen_message_featureheading),
                        modifier = Modifier.padding(top = 23.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(R.color.dashboard_settings_about_screen_primary_text_color))
                    Text(
                        text = stringResource(id = R.string.aboutscreen_message_featuredescription),
                        modifier = Modifier.padding(top = 23.dp, bottom = 6.dp),
                        fontSize = 14.sp,
                        color = colorResource(R.color.dashboard_settings_about_screen_primary_text_color))
                    // Appended after the feature description, whose 6dp bottom padding plus each
                    // row's 13dp top padding spaces the list.
                    Features()
                }
            }
            // Hidden tap area: ten taps toggle the developer option
            Box(modifier = Modifier.width(180.dp)
                .height(30.dp).background(
                    colorResource(R.color.transparent))
                .align(Alignment.BottomStart)
                .clickable(interactionSource = null, indication = null, onClick = {
                    clickCount += 1
                    if (clickCount == 10) {
                        // Resetting means every further ten taps toggle again; twenty taps toggle
                        // twice and end in the starting state.
                        clickCount = 0
                        ZCBaseUtilKt.toggleDeveloperOption(mContext)
                        // Only set when a toggle happens, so the launching screen receives
                        // RESULT_OK just after a change.
                        mActivity.setResult(Activity.RESULT_OK)
                    }
                }))
        }
    }

    @Composable
    fun Features() {
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start)
        {
            // Six fixed resource strings in display order; adding a feature means adding a
            // resource and a line here.
            Feature(stringResource(id = R.string.aboutscreen_message_feature1))
            Feature(stringResource(id = R.string.aboutscreen_message_feature2))
            Feature(stringResource(id = R.string.aboutscreen_message_feature3))
            Feature(stringResource(id = R.string.aboutscreen_message_feature4))
            Feature(stringResource(id = R.string.aboutscreen_message_feature5))
            Feature(stringResource(id = R.string.aboutscreen_message_feature6))
        }

    }

    @Composable
    fun Feature(feature: String) {
        val bulletColor: Color;
        if(isFromComponents) {
            // Uses the fragment's nullable activity getter rather than mActivity; the theme color
            // int is taken as an ARGB value.
            bulletColor = Color(ZCBaseUtil.getThemeColor(activity))
        }
        else {
            // parseColor turns the six-digit hex string into an ARGB int with full alpha, used
            // when the screen was not opened from components.
            bulletColor = Color(android.graphics.Color.parseColor("#3C57AF"))
        }
        Row(
            modifier = Modifier.padding(top = 13.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A 10dp filled circle pushed down 3dp so it lines up with the first line of the 14sp
            // text, which starts 20dp to its right.
            Box(
                modifier = Modifier.padding(top = 3.dp)
                    .size(10.dp)
                    .background(color = bulletColor, shape = CircleShape)
            )
            Text(text = feature, modifier = Modifier.padding(start = 20.dp), fontSize = 14.sp,
                color = colorResource(R.color.dashboard_settings_about_screen_primary_text_color))
        }
    }
}
