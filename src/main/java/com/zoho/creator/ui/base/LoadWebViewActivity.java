/*
 * Shows a URL passed in the launching intent inside an embedded WebView with a themed toolbar, or
 * hands it to a browser custom tab when launched from an external notification and the browser
 * package is present. onCreate reads the intent flags, applies the theme, builds either the normal
 * toolbar or a password-reset header, enables JavaScript and DOM storage, upgrades the URL to
 * https and then installs web, chrome and download clients. In portal confirm-password mode,
 * cookies are cleared first and every page start is checked for portal login URLs, which stop the
 * load and open the portal login screen instead. Geolocation prompts are held in static fields
 * until callback() grants them, after the location permission and location updates have been set
 * up.
 */
package com.zoho.creator.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity;

public class LoadWebViewActivity extends ZCAppBasedUIContainerActivity {

	/**
	 * Intent extra keys read in onCreate; callers should use these constants because several
	 * string values differ from the constant names.
	 */
	public static final String INTENT_SHOW_OPEN_IN_BROWSER_MENU_ITEM ="INTENT_SHOW_OPEN_IN_MENU";
	public static final String INTENT_SHOW_PROGRESS_BAR="INTENT_SHOW_PROGRESS_BAR";
	public static final String INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW="INTENT_CUSTOM_TITLE";
	public static final String INTENT_LOAD_URL = "URL_STRING";
	public static final String INTENT_IS_PORTAL_FORGOT_SCREEN = "INTENT_IS_PORTAL_FORGOT_SCREEN";
	
	private String targetUrl = "";
	private boolean showProgressBar = false;
	private WebView webview;
	private Menu menu;
	private TextView toolBarTitleTextView = null;
	private boolean isFromNotification = false;
	private boolean isFromExternalNotification = false;
	private boolean  isPortalForgotPasswordScreen = false;
	private boolean isPortalConfirmPasswordURL = false;
	private String mobilePortalUrl = null;
	private String customTitleForWebView = null;
	/**
	 * Stays true unless the launching intent explicitly passes false.
	 */
	private boolean showOpenInBrowserMenuItem = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
			isFromExternalNotification = true;
		}

		if(!getIntent().getBooleanExtra(INTENT_SHOW_OPEN_IN_BROWSER_MENU_ITEM, true))
		{
			showOpenInBrowserMenuItem = false;
		}
		
		// On this path the URL opens in a custom tab and the activity finishes before any layout
		// is set; without the browser package it falls through to the WebView.
		if (isFromExternalNotification) {

			ZCBaseUtilKt baseUtilInstance = ZCBaseUtilKt.INSTANCE;
			baseUtilInstance.setAppStartupVariablesDuringLaunchActivity(false);
			
			if(ZCBaseDelegate.checkDeviceIfPackageNameExists(this, "com.android.chrome"))
			{
				// With no extras no tab is opened, but the activity still finishes.
				if (getIntent().getExtras() != null) 
					ZCBaseUtil.loadURLInChromeTab(this, null, getIntent().getExtras().getString(INTENT_LOAD_URL, ""), null, true, -1);
				finish();			
				return;
				
			}
		}

		isPortalForgotPasswordScreen = getIntent().getBooleanExtra(INTENT_IS_PORTAL_FORGOT_SCREEN, false);
		
		showProgressBar = getIntent().getBooleanExtra(INTENT_SHOW_PROGRESS_BAR, false);
		
		if (getIntent().getBooleanExtra("notification", false)) {
			isFromNotification = true;
		}

		// Non-notification launches force layout type 1 on the shared theme singleton; onDestroy
		// restores it for external-notification launches.
		if (isFromNotification) {
			ContextExtensionsKt.setDashboardTheme(this);
		} else {
			ZCTheme zcTheme = ZCTheme.INSTANCE;
			if (zcTheme.getLayoutType() != 1) {
				zcTheme.setLayoutType(1);
			}
		}

		ZCApplication zcApplication = getZCApplication();
		if (zcApplication != null) {
			// Falls back to theme colour 1 when no application is attached.
			ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
		} else {
			ZCBaseUtil.setTheme(1, this);
		}

		setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.activity_load_webview));
		
		Toolbar toolBar = (Toolbar) findViewById(R.id.activityToolBar);
		
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		final RelativeLayout relativeLayoutProgressbar = (RelativeLayout) findViewById(R.id.relativelayout_progressbar);
		
		// The forgot-password screen hides the toolbar, always shows the progress bar and draws
		// its own white header with 16 dp padding, converted to pixels through the screen density.
		if(isPortalForgotPasswordScreen)
		{
			showProgressBar = true;

			toolBar.setVisibility(View.GONE);
			
			float density = this.getResources().getDisplayMetrics().density;

			LinearLayout rootParentLayout = (LinearLayout)findViewById(R.id.root_parent_layout);
			rootParentLayout.setBackgroundColor(Color.WHITE);
			rootParentLayout.setPadding((int)(16.0f * density),(int)(16.0f * density),(int)(16.0f * density),(int)(16.0f * density));

			TextView pageHeaderTextView = (TextView) findViewById(R.id.webview_Title_TextView);
			pageHeaderTextView.setText(R.string.customerportal_label_passwordreset);
			pageHeaderTextView.setTextSize(22.0f);
			pageHeaderTextView.setTextColor(Color.parseColor("#27B4E7"));

			pageHeaderTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 1,"");
			ZCBaseUtil.changeToolbarDrawable(this, toolBar, false, true);
			setListenerForToolbarButtons(toolBar);
			
			customTitleForWebView = getIntent().getStringExtra(INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW);
			
			// In the forgot-password branch this view stays null, which is why the web client
			// callbacks null-check it before setting a title.
			toolBarTitleTextView = (ZCCustomTextView) toolBar.findViewById(R.id.actionBarTitle);

			toolBarTitleTextView.setHorizontallyScrolling(true);
			toolBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
			
			// A custom title stays fixed; without one, the page title is copied in as pages load.
			if(customTitleForWebView != null)
				toolBarTitleTextView.setText(customTitleForWebView);
		}
		
		
		// Non-null here because setSupportActionBar was called above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setElevation(0.0f);

		// Cookies must be accepted so pages keep their sessions and so the download listener can
		// forward them.
		CookieManager.getInstance().setAcceptCookie(true);
		
		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowContentAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setDomStorageEnabled(true);

		// The launching intent must carry extras here; sanitizeUrl returns either an http or https
		// URL unchanged or about:blank.
		targetUrl = sanitizeUrl(getIntent().getExtras().getString(INTENT_LOAD_URL, ""));
		if (!targetUrl.startsWith("about:")) {
			if (!targetUrl.startsWith("https://") && !targetUrl.startsWith("http://")) {
				targetUrl = "https://" + targetUrl;
			} else if (!targetUrl.startsWith("https://") && targetUrl.startsWith("http://")) {
				targetUrl = targetUrl.replaceFirst("http://","https://");
			}
		}
		
		isPortalConfirmPasswordURL = getIntent().getBooleanExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD", false);
		mobilePortalUrl = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");
		
		if(isPortalConfirmPasswordURL)
		{
			// Clearing before the first load starts the confirm-password page without any earlier
			// session.
			clearWebViewCookies();
		}
		
		webview.loadUrl(targetUrl);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation, including links, stays inside this WebView rather than opening
				// another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(showProgressBar) relativeLayoutProgressbar.setVisibility(View.GONE);
				
				if(toolBarTitleTextView != null && customTitleForWebView == null)
					toolBarTitleTextView.setText(view.getTitle());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				if(showProgressBar) relativeLayoutProgressbar.setVisibility(View.VISIBLE);
				
				// Only confirm-password mode inspects URLs; in any other case, or while finishing,
				// this just refreshes the title.
				if(!isPortalConfirmPasswordURL || isFinishing())
				{
					if(toolBarTitleTextView != null && customTitleForWebView == null)
						toolBarTitleTextView.setText(view.getTitle());
					
					return;
				}
				
				String redirectedCustomerPortalMobileAppId = mobilePortalUrl;
				boolean shouldRedirectToPortalLogin = false;
				// Matches the known portal URL exactly, with either scheme and an optional
				// trailing slash.
				if((mobilePortalUrl != null && (url.equals("https://"+mobilePortalUrl) || url.equals("http://"+mobilePortalUrl) || url.equals("https://"+mobilePortalUrl +"/") || url.equals("http://"+mobilePortalUrl+"/"))))//checking is necessary only for url's apart from default mobile portal url
				{
					shouldRedirectToPortalLogin = true;
				}
				else
				{
					String[] urlComponentsArray = url.split("://");
					
					if(urlComponentsArray.length > 1)
					{
						String[] urlComponentsArray2 = urlComponentsArray[1].split("/");
						if(urlComponentsArray2.length == 2 && urlComponentsArray2[1].equals("login"))
						{
							shouldRedirectToPortalLogin = true;
							redirectedCustomerPortalMobileAppId = urlComponentsArray[1].split("/login")[0];
						}
						else if(urlComponentsArray2.length == 3 && urlComponentsArray2[1].equals("portal"))
						{
							shouldRedirectToPortalLogin = true;
							if(urlComponentsArray2[0].contains(".zohocreator."))
							{
								redirectedCustomerPortalMobileAppId = urlComponentsArray[1];
							}
						}
						else if(urlComponentsArray2.length == 4 && urlComponentsArray2[1].equals("portal") && urlComponentsArray2[3].equals("login"))
						{
							shouldRedirectToPortalLogin = true;
							if(urlComponentsArray2[0].contains(".zohocreator."))
							{
								redirectedCustomerPortalMobileAppId = urlComponentsArray[1].split("/login")[0];
							}
						}
					}
				}
				
				if(shouldRedirectToPortalLogin)
				{
					// The resolved id is stored, the current load is halted and the id is passed
					// to the UI project helper's portal login start.
					mobilePortalUrl = redirectedCustomerPortalMobileAppId;
					view.loadUrl("");
					view.stopLoading();
					startLoginScreenForCustomerPortalAndFinishActivity(mobilePortalUrl);
				}
				else if(toolBarTitleTextView != null && customTitleForWebView == null)
					toolBarTitleTextView.setText(view.getTitle());
			}

		});

		webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Kept in static fields so that the static callback() can answer the prompt later,
                // once location setup has finished.
                mGeolocationOrigin = origin;
                mGeolocationCallback = callback;
                showPermissionDialogIfGeolocationEnabled();
            }
        });
		
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				String fileName = URLUtil.guessFileName(url, contentDisposition,
						mimetype);
				// The guessed file name is used for both request arguments.
				DownloadManagerDelegate.Request request = new DownloadManagerDelegate.Request(fileName, fileName);
				
				// The WebView's cookies and user agent are forwarded so the download runs in the
				// same session as the page.
				String cookies = CookieManager.getInstance().getCookie(url);
				request.getHeaders().put("cookie", cookies);
				request.getHeaders().put("User-Agent", userAgent);
				
				DownloadManagerDelegate dmd = DownloadManagerDelegate.Companion.getInstance(LoadWebViewActivity.this);
				dmd.downloadFile(url, request);
			}
		});
		
	}
	
	private String sanitizeUrl(String url) {
		if (url == null || url.isEmpty()) {
			return "about:blank";
		}
		Uri parsedUri = Uri.parse(url);
		String scheme = parsedUri.getScheme();
		if ("https".equals(scheme) || "http".equals(scheme)) {
			return url;
		}
		return "about:blank";
	}

	
	private void startLoginScreenForCustomerPortalAndFinishActivity(String portalName)
	{
		ZCBaseDelegate.getHelper(UIProjectHelper.class).startLoginScreenForPortalAndFinishActivity(this, portalName);
	}
	
	private static String mGeolocationOrigin;
	private static GeolocationPermissions.Callback mGeolocationCallback;
	
	private void showPermissionDialogIfGeolocationEnabled()
	{
		// Uses request code 208, the same code onRequestPermissionsResult checks before retrying
		// this method.
		if(AppPermissionsUtil.checkAppPermission(this, null, 102, 208, true))
			if(this instanceof ZCBaseActivity)
			{
				initializeMCLocation();
				setForWebview(true);
				if(getMCLocation() != null)
					getMCLocation().startLocationUpdatesForWebView();
			}
	}
	
	public static void callback()
	{
		if(mGeolocationCallback != null)
		{
			// Grants the stored origin without retaining it, then clears both fields so a second
			// call does nothing.
			mGeolocationCallback.invoke(mGeolocationOrigin, true, false);
			mGeolocationCallback = null;
			mGeolocationOrigin = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// The request counts as granted only if every result is granted. An empty result array
		// means the request was cancelled, so it counts as denied.
		boolean isResultSet = grantResults.length > 0;
		for( int i = 0; i < grantResults.length; i++)
		{
		    if( grantResults[i] != PackageManager.PERMISSION_GRANTED){
		        isResultSet = false;
		        break;
		    }
		}
		
		// After a granted request with code 208, the geolocation setup is retried now that the
		// permission is present.
		if(requestCode == 208 && isResultSet)
		{
			showPermissionDialogIfGeolocationEnabled();
		}
	}
	
	public void clearWebViewCookies()
	{
		// The cookie manager is a process-wide singleton, so clearing it also removes cookies from
		// every other WebView in the app.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The open-in-browser item is omitted on the portal password screens or when the intent
		// disabled it; the method returns true in every case.
		if(!isPortalConfirmPasswordURL && !isPortalForgotPasswordScreen && showOpenInBrowserMenuItem)
		{
		
			MenuInflater inflate = getMenuInflater();
			inflate.inflate(R.menu.navigation_menu, menu);
			this.menu = menu;
			
			// The first item gets a custom action view, and clicks on an action view reach its own
			// listener rather than onOptionsItemSelected, so the click is handled here.
			MenuItem menuItem = menu.getItem(0);
			MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
			RelativeLayout relText = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
			ZCCustomTextView menuImageTextView = (ZCCustomTextView) relText.findViewById(R.id.actionbar_menu_image);

			menuImageTextView.setText(getString(R.string.icon_open_in_browser));
			menuItem.setVisible(true);
			menuImageTextView.setTextColor(Color.WHITE);
			relText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					// Opens the https-normalised targetUrl, not the page currently shown, through
					// a chooser.
					browserIntent.setData(Uri.parse(targetUrl));
					Intent browserChooser = Intent.createChooser(browserIntent, getResources()
							.getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
							startActivity(browserChooser);
						}
			});
		}
		
		return true;
	}
	
	public void setListenerForToolbarButtons(Toolbar actionBarToolbar) {
		if (actionBarToolbar != null) {
			
			RelativeLayout backCancelActionLayout = (RelativeLayout) actionBarToolbar.findViewById(R.id.backCancelActionLayout);
			// Notification launches show a close icon instead of back; either icon triggers
			// onBackPressed.
			if(isFromNotification)
			{
				ZCCustomTextView backCancelActionIcon = (ZCCustomTextView) actionBarToolbar.findViewById(R.id.backCancelActionIcon);
				backCancelActionIcon.setText(getResources().getString(R.string.icon_close));
			}
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores layout type 1 on the shared theme, because the external-notification launch
		// skipped setting it in onCreate.
		if (isFromExternalNotification) {
			ZCTheme.INSTANCE.setLayoutType(1);
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean offlineModePropertyChange, boolean ifInOfflineMode) {
		
	}
	
}
