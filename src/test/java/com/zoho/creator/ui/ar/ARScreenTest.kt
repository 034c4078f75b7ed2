/*
 * setUp registers helpers in ZCBaseDelegate: three UI helpers as do-nothing proxies built by
 * doNothing, plus the real ARModuleInterfaceImpl. The tests start the viewer from a plain
 * AppCompat host through ARUtil, take the started intent from the host's shadow, build ARActivity
 * from it, and idle the main looper so fragments attach. They then inspect the ARViewerFragment,
 * its views and the activity result, in some cases after recreate. NoServerClientHelper answers
 * every server call with empty data, and views flattens a view tree for searching.
 */
package com.zoho.creator.ui.ar

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ar.ModelSceneView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.ar.model.AnnotationActionType
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARModuleInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetStateListener
import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.ReportARViewerInputData
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The AR viewer screen, opened the way the AR fields open it: ARUtil finds the AR module that the
 * app registers under ARModuleInterface and starts its activity with the viewer input; and the
 * viewer widget a page embeds, which ARUtil gets from the same module.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.ar"])
class ARScreenTest {

    /**
     * The AppCompat theme is set before super.onCreate because AppCompatActivity needs an
     * AppCompat theme once its decor is created.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Every call returns an empty set list or a URLPair with an empty URL and no params, so the
     * viewer opens with nothing to fetch.
     */
    class NoServerClientHelper : ARClientHelper {
        override suspend fun getARSetDetails(arViewerInputData: ARViewerInputData, arSetIds: List<String>?): List<ARSet>? = emptyList()
        override fun getModelDownloadUrl(arViewerInputData: ARViewerInputData, arModel: ARModel) = URLPair("", null, null)
        override fun getMarkerDownloadUrl(arViewerInputData: ARViewerInputData, arSetIds: List<String>?) = URLPair("", null, null)
        override fun getStratusDownloadUrlForModel(arViewerInputData: ARViewerInputData, arModel: ARModel) = URLPair("", null, null)
    }

    private val context = RuntimeEnvironment.getApplication()
    private val app = ZCApplication("jack", "Plant", "plant", false, null)

    @Before
    fun setUp() {
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setApplicationContext(context)
        ZCBaseDelegate.initialize(context)
        // as the app's module initializer registers its helpers (the others do nothing here)
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // The proxy implements both the given interface and ModuleHelper, and the class is
            // cast to Class<ModuleHelper> so the generic setter accepts it.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
        // The real module is registered under ARModuleInterface, so every ARUtil call in these
        // tests reaches ARModuleInterfaceImpl.
        @Suppress("UNCHECKED_CAST")
        ZCBaseDelegate.setUIModuleHelper(ARModuleInterface::class.java as Class<ModuleHelper>, ARModuleInterfaceImpl())
    }

    @Test
    fun theARViewerOpensThroughTheARModuleAndCancelClosesIt() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var status: ARAvailablity? = null
        // The assertion right after this call relies on the callback having already run, so here
        // the status is reported before isDeviceSupportAR returns.
        ARUtil.isDeviceSupportAR(host, object : ARAvailablityCallback {
            override fun onARAvailablityStatusReceived(status0: ARAvailablity?, isNetworkError: Boolean) { status = status0 }
        })
        assertEquals(ARAvailablity.SUPPORTED, status)

        val input = ReportARViewerInputData(ZCComponent(app, ZCComponentType.REPORT, "Parts", "Parts"))
        // The request code 7 comes back on the started activity, and the MARKERLESS config travels
        // inside the intent to ARActivity.
        ARUtil.startActivityForModelViewer(host, null, 7, input, ARViewerConfig(ARViewerType.MARKERLESS), NoServerClientHelper())
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals(ARActivity::class.java.name, started.intent.component!!.className)

        val screen = Robolectric.buildActivity(ARActivity::class.java, started.intent).setup().get()
        // Idling runs the fragment transactions and callbacks posted during setup; the isFinishing
        // check then confirms the screen did not close itself.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue("the screen closed", !screen.isFinishing)
        // single() fails if any other fragment is attached, so the viewer must be the only
        // fragment of the screen.
        val viewer = screen.supportFragmentManager.fragments.single() as ARViewerFragment
        assertTrue(views(viewer.requireView()).any { it is ModelSceneView })

        // The cancel control is found by its visible text, so renaming it or drawing it with a
        // view that is not a TextView breaks this lookup.
        val cancel = views(viewer.requireView()).filterIsInstance<TextView>().first { it.text.toString() == "Cancel" }
        cancel.performClick()
        assertTrue(screen.isFinishing)
        // Cancel finishes the screen with RESULT_CANCELED, and that result is what the host
        // receives for request code 7.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun theARViewerStaysOpenWithItsDataWhenTheScreenIsRecreated() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val input = ReportARViewerInputData(ZCComponent(app, ZCComponentType.REPORT, "Parts", "Parts"))
        ARUtil.startActivityForModelViewer(host, null, 7, input, ARViewerConfig(ARViewerType.MARKERLESS), NoServerClientHelper())
        val controller = Robolectric.buildActivity(ARActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // a rotation: the viewer comes back from the saved state before the screen's onCreate ends
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val screen = controller.get()
        assertTrue("the screen closed", !screen.isFinishing)
        val viewer = screen.supportFragmentManager.fragments.single() as ARViewerFragment
        // A non-null dataProvider holding the same viewer type shows that the viewer's input was
        // restored from saved state, not lost in the rebuild.
        assertEquals(ARViewerType.MARKERLESS, viewer.dataProvider!!.viewerConfig.viewerType)
    }

    @Test
    fun theTagNoteSheetClosesInsteadOfCrashingWhenTheScreenIsRecreated() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val input = ReportARViewerInputData(ZCComponent(app, ZCComponentType.REPORT, "Parts", "Parts"))
        ARUtil.startActivityForModelViewer(host, null, 7, input, ARViewerConfig(ARViewerType.MARKERLESS), NoServerClientHelper())
        val controller = Robolectric.buildActivity(ARActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The sheet is shown with an empty annotation for the ADD action, under its TAG, so it can
        // be found again by that tag.
        TagAnnotationInputBottomSheet.getInstance(AnnotationActionType.ADD, ARModelAnnotation(), null)
            .show(controller.get().supportFragmentManager, TagAnnotationInputBottomSheet.TAG)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag(TagAnnotationInputBottomSheet.TAG))

        // a rotation while the sheet is open: it comes back without its annotation
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue("the screen closed", !controller.get().isFinishing)
        // A null lookup together with the open screen means the sheet dismissed itself after
        // recreate while the activity kept running.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(TagAnnotationInputBottomSheet.TAG))
    }

    @Test
    fun theViewerWidgetOfAPageHoldsTheMarkerlessViewer() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val parent = android.widget.FrameLayout(host)
        host.setContentView(parent)
        val input = ARViewerInputData(ZCComponent(app, ZCComponentType.PAGE, "Showroom", "Showroom"))
        var widget: ARViewerWidgetInterface? = null
        // 4711 is the container ID under which the fragment is found later with findFragmentById.
        val view = ARUtil.getARViewerWidget(host, null, ARViewerWidgetConfigData(4711, parent, 600, input, null),
            object : ARViewerWidgetClientHelper {
                override fun getARClientHelper(): ARClientHelper = NoServerClientHelper()
                override fun getARViewerErrorLayout(error: ARViewerError, heightInPx: Int): android.view.View? = null
                override fun getARViewerDefaultConfig(viewerType: ARViewerType) = ARViewerConfig(viewerType)
            },
            object : ARViewerWidgetStateListener {
                override fun onARViewWidgetInit(arViewerWidgetInterface: ARViewerWidgetInterface) { widget = arViewerWidgetInterface }
                override fun onARCameraStarted(arViewerWidgetInterface: ARViewerWidgetInterface) {}
            })
        // The returned view is attached to the parent and the looper is idled before the fragment
        // is looked up.
        parent.addView(view)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val viewer = host.supportFragmentManager.findFragmentById(4711) as ARViewerFragment
        assertEquals(ARViewerType.MARKERLESS, viewer.viewerType)
        // embedded, without a cancel action
        assertEquals(ARViewerConfig.EMBEDDABLE_STATE_COLLAPSED, viewer.dataProvider!!.viewerConfig.embedState)
        assertTrue(views(viewer.requireView()).filterIsInstance<TextView>().none { it.text.toString() == "Cancel" })
        // The widget interface arrives through onARViewWidgetInit; a markerless viewer reports
        // direct input, no marker input and no interaction yet.
        assertTrue(widget!!.hasDirectInput() && !widget!!.hasMarkerInput() && !widget!!.isBeingInteracted())
    }

    /**
     * Builds a pre-order list: each view comes before its children's subtrees, so first{} finds
     * the earliest match in layout order.
     */
    private fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * The proxy answers every method with false for boolean, 0 for int, a nested do-nothing proxy
     * for interface return types, and null otherwise; it uses the class loader of the first type.
     */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }
}
