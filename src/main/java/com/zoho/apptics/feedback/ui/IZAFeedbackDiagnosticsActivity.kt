/*
 * Shows a full-screen list of either system logs or diagnostic info, chosen by the "isLogs" intent
 * extra. onCreate applies the theme, sets up edge-to-edge insets, sets the toolbar title, calls
 * viewModel.processData(isLogs) and then attaches the adapter. The adapter keeps no data of its
 * own and reads viewModel.logsList on every call. Each entry's isHeader flag selects the heading
 * view type or the item view type, and both holders write the entry's log text into a TextView
 * with id log.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.isDarkModeEnabled
import com.zoho.apptics.feedback.R

internal class IZAFeedbackDiagnosticsActivity : AppCompatActivity() {

    private lateinit var diagnosisActivityListView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView

    /**
     * Resolved lazily through ViewModelProvider on first access, so the view model is scoped to
     * this activity and survives configuration changes.
     */
    val viewModel: IZADiagnosticsViewmodel by lazy {
        ViewModelProvider(this).get(IZADiagnosticsViewmodel::class.java)
    }

    /**
     * The base context is wrapped by LocaleContextWrapper before it is attached, so resources
     * resolved through this activity go through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        val contextWithLocale = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(contextWithLocale)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // The locale is overridden only when AppticsModule.locale is non-null; otherwise the
        // configuration is passed through unchanged.
        AppticsModule.locale?.let { overrideConfiguration.locale = it }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so inflated views pick it
        // up. A themeRes of 0 means no custom theme, and then only the status bar appearance is
        // reset. Dynamic colors are applied only on top of a custom theme.
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            AppticsSettings.setStatusBarAppearance(false)
        }
        super.onCreate(savedInstanceState)
        
        // Enable Edge-to-Edge
        enableEdgeToEdge()
        
        setContentView(R.layout.activity_apptics_feedback_diagnostics)
        // The !! throws if the layout lacks any of these ids.
        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)!!
        val diagnosisFragmentLayout = findViewById<View>(R.id.diagnosisFragmentLayout)
        toolbar = findViewById(R.id.toolbar)!!
        toolbarTitle = findViewById(R.id.toolbar_title)!!
        toolbarBackAction = findViewById(R.id.toolbar_back_action)!!

        AppticsSettings.themeDarkModeListener?.onDarkModeChanged(this.isDarkModeEnabled())
        // The status bar icon appearance follows AppticsModule.statusBarAppearance, and the
        // controller is obtained through the content layout view.
        val windowInsetsController = WindowCompat.getInsetsController(window, diagnosisFragmentLayout!!)
        windowInsetsController.isAppearanceLightStatusBars = AppticsModule.statusBarAppearance

        // isNavigationBarContrastEnforced exists only from API 29 (Q), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }

        // Padding comes from the navigation bar insets on the left, right and bottom, while the
        // existing top padding is kept. The insets are returned unchanged rather than consumed.
        ViewCompat.setOnApplyWindowInsetsListener(diagnosisFragmentLayout!!) { view, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(navigationBars.left, view.paddingTop, navigationBars.right, navigationBars.bottom)
            insets
        }

        // Top padding equal to the status bar height keeps the toolbar below the status bar once
        // the layout draws edge-to-edge.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { view, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(view.paddingLeft, statusBar.top, view.paddingRight, view.paddingBottom)
            insets
        }

        toolbarBackAction.setOnClickListener {
            finish()
        }
        // A missing extra defaults to true, so the system logs title is shown.
        val isLogs = intent.getBooleanExtra("isLogs",true)
        if (isLogs)
            toolbarTitle.text = getString(R.string.apptics_feedback_navbar_title_systemlogs)
        else
            toolbarTitle.text = getString(R.string.apptics_feedback_navbar_title_diagnosticinfo)

        setSupportActionBar(toolbar)
        // The built-in title is hidden because toolbarTitle displays it instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // This runs before the adapter is attached, so the adapter's first getItemCount already
        // sees the list as it stands after processData.
        viewModel.processData(isLogs)

        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = LogsAdapter()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After handling home, the item still falls through to super, whose result is
            // returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * For example, an entry at position 0 with isHeader true gets type 0 and inflates
     * log_list_heading_item; any other entry inflates log_list_item.
     */
    inner class LogsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val view = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity)
                        .inflate(R.layout.log_list_heading_item, parent, false)
                return LogsHeadingViewholder(view)
            } else {
                val view = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity)
                        .inflate(R.layout.log_list_item, parent, false)
                return LogsViewholder(view)
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Both holder types bind the same way and differ only in the layout they were inflated
            // from.
            if (holder is LogsViewholder) {
                holder.attachLog(viewModel.logsList[position].log)
            } else if (holder is LogsHeadingViewholder) {
                holder.attachLog(viewModel.logsList[position].log)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (viewModel.logsList[position].isHeader) 0 else 1
        }

        override fun getItemCount(): Int {
            return viewModel.logsList.size
        }
    }


    /**
     * Looks up the log TextView on each bind, and the !! throws if the inflated layout has no such
     * view.
     */
    inner class LogsViewholder(val view: View) : RecyclerView.ViewHolder(view) {
        fun attachLog(log: String) {
            val childTxtView = view.findViewById<TextView>(R.id.log)
            childTxtView!!.text = log
        }
    }

    inner class LogsHeadingViewholder(val view: View) : RecyclerView.ViewHolder(view) {
        fun attachLog(log: String) {
            val childTxtView = view.findViewById<TextView>(R.id.log)
            childTxtView!!.text = log
        }
    }

}
