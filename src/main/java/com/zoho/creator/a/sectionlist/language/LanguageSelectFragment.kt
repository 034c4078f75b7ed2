/*
 * Shows the app's translation languages as a single-choice list and saves the one the user taps as
 * that app's language. The view setup gets language codes from getUserLanguageList, turns each
 * into a display name, and reads the current choice from ZOHOCreator to pre-check a row. A row tap
 * updates the adapter's selectedLanguage first, then the fragment's listener reads it and persists
 * it through setSelectedLanguage. With no languages, only a default-language label is shown.
 */
package com.zoho.creator.a.sectionlist.language

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.DefaultCustomBaseViewHolder
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment
import java.util.Locale

class LanguageSelectFragment : ZCAppBasedUIContainerFragment() {
    /**
     * Set in onCreate, before any view callback uses it; the cast throws if the host activity is
     * not a ZCBaseActivity.
     */
    private lateinit var mActivity:ZCBaseActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity=requireActivity() as ZCBaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        return inflater.inflate(R.layout.generic_simple_listview_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val zcApp: ZCApplication? =getZCApplication()
        // Without an application the inflated layout stays blank: no adapter and no title.
        if(zcApp==null){
            return
        }
        val fragment_title:ZCCustomTextView =view.findViewById(R.id.generic_simple_list_layout_textView);
        val recyclerView:CustomRecyclerView =view.findViewById(R.id.generic_simple_list_layout_recyclerview)
        recyclerView.setLayoutManager(LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        val userLanguageList:List<String>?=getUserLanguageList(zcApp)
        val appLinkName = zcApp.getAppLinkName()!!
        val appOwner = zcApp.getAppOwner()!!
        val zcLanguageCode:String? = ZOHOCreator.getSelectedLanguageForApplication(appLinkName,appOwner)
        // A null or empty list leaves the list empty and shows the title with the default-language
        // label instead.
        if(userLanguageList!=null && !userLanguageList.isEmpty()) {
            val languageDisplayNameList:MutableList<String> = mutableListOf()
            for (language in userLanguageList) {
                var displayName: String
                // "def" is the entry getUserLanguageList puts first and stands for the app's
                // default language, so it gets a localized label rather than a locale name.
                if (language == "def") {
                    val defaultLang = mActivity.resources.getString(R.string.sectionsettings_label_defaultlanguage);
                    displayName = defaultLang
                } else {
                    // Codes like "en_US" carry language and country; trailing empty parts are dropped
                    val displayLocale = if (language.contains("_")) Locale(
                        language.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()[0],
                        language.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    ) else Locale(language)
                    // Naming the locale in its own language, "fr" shows as "français" whatever the
                    // device language is.
                    displayName = displayLocale.getDisplayName(displayLocale);
                }
                languageDisplayNameList.add(displayName)
            }
            val languageKeySelectAdapter = SingleSelectAdapter(
                mActivity,
                userLanguageList,languageDisplayNameList,
                zcLanguageCode
            )
            // The row click handler sets selectedLanguage before calling this listener, so the
            // value read here is the code just tapped.
            languageKeySelectAdapter.onItemClickListener = (
                    object :OnClickListener{
                        override fun onClick(v: View?) {
                            val newlyselctedLanguage = languageKeySelectAdapter.selectedLanguage!!
                            setSelectedLanguage(zcApp, newlyselctedLanguage)
                        }

                    })
            recyclerView.setAdapter(languageKeySelectAdapter)
        }else{
            fragment_title.visibility=View.VISIBLE
            fragment_title.text=mActivity.getString(R.string.sectionsettings_label_defaultlanguage)
        }
    }

    /**
     * Stores the choice in ZOHOCreator and in shared preferences, both for this app. Translations
     * are re-applied only when the host is ApplicationDashboardActivityKt.
     */
    private fun setSelectedLanguage(zcApp: ZCApplication, newlyselctedLanguage: String) {
        val appOwner=zcApp.getAppOwner()!!
        val appLinkName=zcApp.getAppLinkName()!!
        ZOHOCreator.setSelectedLanguageForApplication(appLinkName,appOwner,newlyselctedLanguage)
        MobileUtil.setUserSelectedLanguageSharedPreferenceValue(activity,zcApp,newlyselctedLanguage)
        if(mActivity is ApplicationDashboardActivityKt){
            (mActivity as ApplicationDashboardActivityKt).executeTranslationChanges()
        }
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun reloadComponent() {

    }

    /**
     * Returns true, so this fragment reports it can run without current objects.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    /**
     * languagesList and languageDisplayNameList are parallel lists in the same order, so a
     * position picks a code and its label. selectedLanguage holds a code, never a label; null
     * leaves every row unchecked.
     */
    private class SingleSelectAdapter(private val context: Context, private val languagesList:List<String>,val languageDisplayNameList:List<String>, var selectedLanguage: String?): AbstractBaseAdapter<SingleSelectAdapter.ViewHolder>() {
        var onItemClickListener: OnClickListener ?= null

        class ViewHolder(itemView: View): DefaultCustomBaseViewHolder(itemView){
            val radioButton : RadioButton = itemView.findViewById(R.id.radioButton)
            val textView : ZCCustomTextView = itemView.findViewById(R.id.recText)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.generic_simple_listview_adapter_layout,parent,false)
            )
        }

        override fun getItemCount(): Int {
            return languagesList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            val displayLanguage=languageDisplayNameList[position]
            val language=languagesList[position]
            holder.textView.text = displayLanguage
            // Set on every bind, so a recycled row can't keep a stale check. Only the row whose
            // code matches selectedLanguage is checked.
            holder.radioButton.isChecked = selectedLanguage == language
            holder.itemView.setOnClickListener {
                val oldSelection: String? = selectedLanguage
                selectedLanguage = language
                // The tapped row is checked directly instead of rebinding it.
                holder.radioButton.isChecked = true
                // Rebinding the old row's position clears its radio button, because its code no
                // longer equals selectedLanguage.
                notifyItemChanged(languagesList.indexOf(oldSelection))
                // The view argument is null; the listener reads the choice from selectedLanguage
                // instead.
                onItemClickListener?.onClick(null)
            }
        }
    }

    companion object {
        /**
         * Returns the app's translation codes with "def" added first when missing. For example,
         * ["en","fr"] becomes ["def","en","fr"]. A list that already contains "def", an empty list
         * or null is returned unchanged. The codes are copied into a new list, so the
         * translation's own list is not modified.
         */
        fun getUserLanguageList(zcApp: ZCApplication): List<String>? {
            val translation: ZCTranslation? = zcApp.translation
            var translationsList = translation?.getLanguagesList()
            if (translationsList != null && !translationsList.isEmpty() && !translationsList.contains("def")) {
                val languagesWithDefault = mutableListOf<String>()
                translationsList.forEach {
                    languagesWithDefault.add(it)
                }
                languagesWithDefault.add(0, "def")
                translationsList = languagesWithDefault
            }
            return translationsList
        }
    }

}
