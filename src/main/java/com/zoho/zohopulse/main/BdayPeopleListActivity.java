/*
 * Shows a list of birthday users and lets the viewer open a wish popup for one of them. The users
 * arrive as a JSON array string in the "userDetails" extra. onCreate must run initValues before
 * initAllViews, because the adapter takes userArray and the layout manager takes context. Tapping
 * a row reads its position and user JSON back from view tags, builds a popup tinted by that
 * position from the colour array, and shows it. popupWindow and popUpView are shared fields:
 * setPopupWindow replaces them on each tap, and the success callback in writeWishAPI dismisses
 * whichever popup is current.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class BdayPeopleListActivity extends ParentActivity {

    LayoutInflater layoutInflater;
    /**
     * Starts empty, so the adapter reports zero rows if the extra cannot be parsed.
     */
    JSONArray userArray = new JSONArray();
    PopupWindow popupWindow;
    View popUpView;
    LinearLayoutManager layoutManager;
    RecyclerView bdayRecView;
    BdayBuddiesListAdapter adapter;
    Context context;
    Toolbar toolbar;
    CustomTextView toolbarTitle;
    /**
     * Stays null until setCardColors loads it; while it is null, getCardColorAtIndex falls back to
     * a fixed colour.
     */
    int[] cardColors;
    RelativeLayout widgetsLayoutParent;
    /**
     * Passed into each customized popup view, so the wish action it is attached to calls
     * writeWishAPI.
     */
    View.OnClickListener sendWishClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                writeWishAPI();
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Reads the colour array through the application context, so it does not depend on this
     * activity's context field being set.
     */
    public void setCardColors() {
        try {
            Context appContext = AppController.getInstance().applicationContext;
            cardColors = appContext.getResources().getIntArray(R.array.article_icon_colors);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds the popup on every tap, so no view carries over from a previous user.
     */
    void showBdayWishPopUp(JSONObject userDetails, int cardInd)
    {
        try
        {
            setPopupWindow(userDetails,cardInd);
            ImageView removeIcon = new ImageView(BdayPeopleListActivity.this);
            removeIcon.setTag(0);
            CommonUtilUI.showBdayPopup((Activity) this, removeIcon,  getPopupWindow(),popUpView);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    /**
     * Builds a request bundle from the current scope id, checks connectivity, then posts. On
     * success it dismisses the current popup; on failure, or with no network, it shows a snackbar
     * message instead.
     */
    public void writeWishAPI() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getMyFeedWidgetsUrl(bundle);
                // context is the field assigned in initValues, so this relies on onCreate having
                // run it.
                if (NetworkUtil.isInternetavailable(context))
                {
                    new JsonRequest().requestPost(this,"myfeedWidgets",url, new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // getPopupWindow can return null if setPopupWindow failed, and the
                                // resulting exception is caught here.
                                getPopupWindow().dismiss();
                            }
                            catch (Exception e)
                            {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            String appendErrorMsg = getResources().getString(R.string.something_went_wrong);
                            showWishError(appendErrorMsg);

                        }
                    });
                }
                else
                {
                    String appendErrorMsg = getResources().getString(R.string.network_not_available);
                    showWishError(appendErrorMsg);
                }

        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Hides the keyboard, then shows the message as a snackbar anchored to widgetsLayoutParent;
     * any failure is only logged.
     */
    void showWishError(String msg)
    {
        try
        {
            CommonUtilUI.hideKeyboard(BdayPeopleListActivity.this);
            Utils.toastMsgSnackBar(msg,widgetsLayoutParent);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Inflates a new popup layout on every call, tints and fills it for the given user, and stores
     * both the view and the window in fields read by getPopupWindow and showBdayWishPopUp. The
     * colour depends only on cardInd, so the same row always gets the same colour.
     */
    public void setPopupWindow(JSONObject userDetails,int cardInd) {
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.bday_popup_layout, null, false);

                int cardColor = getCardColorAtIndex(this,cardInd);
                popUpView = CommonUtilUI.customizeBDayPopupView(this,popUpView,cardColor,userDetails,sendWishClickLis);

            // Uses the context field set in initValues rather than this.
            popupWindow = CommonUtilUI.getPopupWindow(context, popUpView);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Negative positions skip the lookup. Otherwise the index wraps with modulo: with 5 colours,
     * for example, position 7 maps to index 7 % 5 = 2. If the array is null or empty, the
     * exception is caught and the method falls through to the fixed colour.
     */
    public int getCardColorAtIndex(Context context, int pos) {

        if (pos > -1)
        {
            try
            {
                return getCardColors()[pos % getCardColors().length];
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return context.getResources().getColor(R.color.article_1);
    }

    public int[] getCardColors() {
        return cardColors;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_bday_buddies,parentContainer);
        // initValues must come first, because it sets context and userArray, which initAllViews
        // hands to the layout manager and the adapter.
        try {
            initValues();
            initAllViews();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initToolbar()
    {
        try
        {
            toolbar = (Toolbar) findViewById(R.id.tool_bar);
            toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Birthday Buddies");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    void initValues()
    {
        try
        {
            // Stored for use by the layout manager, the network check and popup creation.
            context = this;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            getIntentValues();
            setCardColors();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentValues()
    {
        try
        {
            if (getIntent() != null)
            {
                Intent intent = getIntent();
                // If parsing fails, the exception is caught and userArray keeps its empty default.
                userArray = new JSONArray(intent.getStringExtra("userDetails"));
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    void initAllViews()
    {
        try
        {
            // The toolbar is set up first; its title text is fixed, and the up arrow is handled in
            // onOptionsItemSelected.
            initToolbar();
            widgetsLayoutParent = (RelativeLayout) findViewById(R.id.widgets_layout);
            bdayRecView = (RecyclerView) findViewById(R.id.bday_recview);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bdayRecView.setLayoutManager(layoutManager);
            // The adapter receives the same array instance, not a copy.
            adapter = new BdayBuddiesListAdapter(BdayPeopleListActivity.this,userArray);
            bdayRecView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        try {

            int itemId = item.getItemId();
            // The home (up) item triggers back navigation; super is still called afterwards for
            // every item.
            if (itemId == android.R.id.home)
                onBackPressed();

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return super.onOptionsItemSelected(item);
    }

    public class BdayBuddiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        Activity context;
        /**
         * Shadows the activity's userArray; the constructor replaces it with the array passed in.
         */
        JSONArray userArray = new JSONArray();
        public BdayBuddiesListAdapter(Activity context,JSONArray userArray)
        {
            try
            {
                this.context = context;
                setUserArray(userArray);
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
        public void setUserArray(JSONArray userArray)
        {
            this.userArray = userArray;
        }
        public JSONArray getUserArray()
        {
            return userArray;
        }

        /**
         * Returns the default, so every row shares one view type and uses BdayUserHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null if inflation throws, and that null is what gets returned.
            RecyclerView.ViewHolder view = null;
            try
            {
                View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list_view, parent, false);
                view = new BdayUserHolder(mainView);
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
            return view;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try
            {
                // Guards the cast; a holder of any other type is left unbound.
                if (holder instanceof BdayUserHolder)
                {
                    setBdayUserDetails(position,(BdayUserHolder)holder);
                }
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            try
            {
                // A null array counts as zero rows.
                count = getUserArray() ==  null  ? 0 : getUserArray().length();
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
            return count;
        }
        void setBdayUserDetails(int pos,BdayUserHolder bdayUserHolder)
        {
            try
            {
                JSONObject userDetails = getUserArray().getJSONObject(pos);
                // hasCustomImg decides which image URL builder is used for the zuid; both branches
                // use the same placeholder drawables. A missing zuid becomes an empty string
                // rather than null.
                boolean isCustomImg = userDetails.optBoolean("hasCustomImg",false);
                if (isCustomImg)
                {
                    String userImageZuid = userDetails.optString("zuid","");
                    String profileImgUrl = CommonUtils.getCustomUserImage(userImageZuid);
                    ApiUtils.setBitmapImage(profileImgUrl, bdayUserHolder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);

                }
                else
                {
                    String userImageZuid = userDetails.optString("zuid","");
                    String profileImgUrl = CommonUtils.getZohoUserImage(userImageZuid);
                    ApiUtils.setBitmapImage(profileImgUrl, bdayUserHolder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);
                }
                bdayUserHolder.userName.setText(userDetails.optString("name",""));
                // The row position and the user object are stored as tags, so wishPeopleLis can
                // rebuild them from the clicked view alone.
                bdayUserHolder.bdayUserLayout.setTag(R.id.tag1,pos);
                bdayUserHolder.bdayUserLayout.setTag(R.id.tag2, userDetails);
                // One shared listener serves every row and tells rows apart only through these
                // tags.
                bdayUserHolder.bdayUserLayout.setOnClickListener(wishPeopleLis);
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }

        View.OnClickListener wishPeopleLis = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // The position tag is turned back into an int through its string form. The
                    // user JSONObject is parsed again from its toString output, which gives the
                    // popup a separate copy of the object.
                    int cardInd = Integer.parseInt(view.getTag(R.id.tag1).toString());
                    JSONObject user = new JSONObject(view.getTag(R.id.tag2).toString());

                    showBdayWishPopUp(user,cardInd);
                }
                catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };
        /**
         * Holds the row views; the candle icon is set to the same drawable for every row when the
         * holder is created.
         */
        public class BdayUserHolder extends RecyclerView.ViewHolder{
            RelativeLayout bdayUserLayout;
            CircularImageView memberImage;
            CustomTextView userName;
            ImageView candleIcon;
            public BdayUserHolder(View itemView) {
                super(itemView);
                try
                {
                    bdayUserLayout = (RelativeLayout) itemView.findViewById(R.id.tagPplLayout_parent);
                    memberImage = (CircularImageView) itemView.findViewById(R.id.userImage);
                    userName = (CustomTextView) itemView.findViewById(R.id.userName);
                    candleIcon = (ImageView) itemView.findViewById(R.id.can_follow_img);
                    candleIcon.setImageResource(R.drawable.ic_feed_like);
                }
                catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }
}
