/*
 * A ViewPager adapter that lays out one attachment, picked file or person entry as a row of pages.
 * Page 0 is a full-width detail view and each later page is a narrow action button for download,
 * share or delete. resIds decides the layout of each page; instantiateItem inflates it and passes
 * it to expandLayoutByPosition, which binds data from whichever source the chosen constructor
 * filled: attachArray at userPos, attachArrayObj, or fileuploadArray. Views found while binding
 * are kept in shared fields, so later calls such as goneMoreOption act on the last page bound. A
 * download goes through downloadFile, which may first ask for storage permission and leave
 * loadDownloadManager to be called afterwards.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ImageViewer;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentsViewPagerAdapter extends PagerAdapter {

	Context context;
	/**
	 * Layout resource per page; its length is the page count, and the empty default gives zero
	 * pages for the no-argument constructor.
	 */
	Integer[] resIds = new Integer[0];
	public int count_view_pager = 0;
	/**
	 * View fields are overwritten each time a page is bound, so they always point at the most
	 * recently bound page.
	 */
	CustomTextView name, people_title, fileName, icon_group_cap, sizeText;
	View peopleListViewLine, fileUploadViewLine;
	ImageView userFollowImg;
	ImageView people_image, documentType, fileTypeImg;
	ImageButton commonImageButton;
	ViewPager pager;
	/**
	 * Set only by the first constructor and read only for the attachment_layout_file_upload
	 * layout.
	 */
	public CustomGallery fileuploadArray;
	/**
	 * Set only by the JSONArray constructor; userPos picks the entry used for details and
	 * download.
	 */
	JSONArray attachArray;
	/**
	 * Single person or group entry, read only for the people_list_view layout.
	 */
	JSONObject attachArrayObj;
	int userPos;
	ImageView moreOption;
	RelativeLayout fileOutmostLayout,people_rl,tagPplLayout;
	/**
	 * Raw list handed to ImageViewer; filled just before previewImage runs for a local image.
	 */
	ArrayList selectedImage;
	CustomTextView fileSize;
	/**
	 * Kept between downloadFile and loadDownloadManager, which does nothing until both are
	 * non-null.
	 */
	String downloadUrl,fileNameDownload;
	protected String scopeID;
	AppController appController;
	boolean isEditMode = false,isAdmin = false;
	/**
	 * True only for the JSONArray constructor, where it turns the more-option icon into a download
	 * button.
	 */
	boolean fromAttachment = false;
	boolean isSameUser = false;


	public AttachmentsViewPagerAdapter() {

	}

	/**
	 * Local-file form: the scope comes from appController.scopeID, while the other two
	 * constructors read currentScopeId.
	 */
	public AttachmentsViewPagerAdapter(Context context, ViewPager pager, CustomGallery index, int pos, Integer[] resIds) {
		appController = AppController.getInstance();
		scopeID = appController.scopeID;
		this.context = context;
		this.pager = pager;
		this.fileuploadArray = index;
		this.userPos = pos;
		this.resIds = resIds;
	}
	public AttachmentsViewPagerAdapter(Context context, int count, ViewPager pager, JSONArray index, int pos, Integer[] resIds) {
		appController = AppController.getInstance();
		scopeID = appController.currentScopeId;
		this.context = context;
		this.pager = pager;
		this.count_view_pager = count;
		this.attachArray = index;
		this.userPos = pos;
		this.resIds = resIds;
		fromAttachment = true;
	}

	/**
	 * Person/group form: isSameUser and isAdmin decide how the follow icon is set up.
	 */
	public AttachmentsViewPagerAdapter(Context context, int count, ViewPager pager, JSONObject index, int pos, Integer[] resIds,boolean isEditMode,boolean isAdmin,boolean isSameUser) {
		appController = AppController.getInstance();
		scopeID = appController.currentScopeId;
		this.context = context;
		this.pager = pager;
		this.count_view_pager = count;
		this.isSameUser =isSameUser;
		this.attachArrayObj = index;
		this.userPos = pos;
		this.resIds = resIds;
		this.isEditMode = isEditMode;
		this.isAdmin = isAdmin;

	}
	public void setEditMode(boolean isEditMode){
		this.isEditMode = isEditMode;
	}

	public void setAdmin(boolean isAdmin){
		this.isAdmin = isAdmin;
	}

	@Override
	public int getCount() {
		// The page count comes from resIds, not from count_view_pager.
		return resIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == ((View) object));
	}

	@Override
	public float getPageWidth(int position) {
		// The first page fills the pager, the action pages take a fifth of it each
		if (position == 0) {
			return 1.0f;
		}else {
			return 0.2f;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		try {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means any layout parameters on the root of the XML
			// layout are not applied.
			View view = inflater.inflate(resIds[position], null);
			// A 180 degree turn around the Y axis mirrors the page for right-to-left languages;
			// zero is set otherwise.
			if (CommonUtils.isRTLLanguage()) {
				view.setRotationY(180);
			} else {
				view.setRotationY(0);
			}
			expandLayoutByPosition(view, position);
			// Inserted at child index position; if this throws, the error is logged and null is
			// returned instead of a page.
			pager.addView(view, position);
			return view;
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
		return null;
	}
	OnClickListener shareFile = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Builds the download request from the attachArray entry at userPos, asks ConnectAPIHandler
	 * for the URL, then hands off to the downloadFile method.
	 */
	public OnClickListener downloadFile = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				String fileId = attachArray.getJSONObject(userPos).getString("fileId");
				boolean isComments = false;
				if(context !=null) {
					// The request is flagged as a comment attachment only when the last clicked
					// menu is MY_PULSE.
					if(AppController.getInstance().lastClickedMenu.equals("MY_PULSE")) {
						isComments = true;
					}
				}
				String fileName = attachArray.getJSONObject(userPos).getString("name");

				Bundle param = new Bundle();
				// The scope is read from AppController at click time, not from the scopeID field.
				param.putString("scopeID", AppController.getInstance().getCurrentScopeId() );
				param.putString("fileId", fileId);
				param.putBoolean("isComment", isComments);

				String url =  ConnectAPIHandler.INSTANCE.downloadFile(param);
				downloadFile(fileId, fileName, url);
			} catch (Exception e) {
				PrintStackTrack.printStackTrack(e);
			}
		}
	};
	/**
	 * The delete page's tag is the Integer userPos, so toString plus parseInt gives the index
	 * back; it acts only inside UserPartitionActivity.
	 */
	public OnClickListener deleteFile = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if(context !=null && (context instanceof UserPartitionActivity)) {
					((UserPartitionActivity) context).deleteInvitees(Integer.parseInt(v.getTag().toString()));
				}
			} catch (Exception e) {
				PrintStackTrack.printStackTrack(e);
			}
		}
	};
	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		try{
			pager.removeView((View) object);
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
	}
	/**
	 * Wraps one path in a one-item JSON list labelled image/jpg and opens ImageViewer at item 0.
	 */
	void previewImage(String path) {
		try {
			JSONArray  imageDetailsList = new JSONArray();
			JSONObject itemObj = new JSONObject();
			itemObj.put("contentType", "image/jpg");
			itemObj.put("url", path);
			imageDetailsList.put(itemObj);

			Intent iIntentImageViewer = new Intent(context, ImageViewer.class);
			iIntentImageViewer.putExtra("imgDetailList", imageDetailsList.toString());
			iIntentImageViewer.putStringArrayListExtra("streamImagesArr", selectedImage);
			iIntentImageViewer.putExtra("positionclicked", 0);
			// NEW_TASK lets the viewer start even when context is not an Activity.
			iIntentImageViewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iIntentImageViewer);
		} catch (Exception e) {
			PrintStackTrack.printStackTrack(e);
		}
	}
	/**
	 * Non-zero positions get an action listener chosen by their layout; position 0 is bound
	 * according to which layout resIds[0] holds.
	 */
	public void expandLayoutByPosition(View view,int position) {
		try {
			if (position != 0) {
				if (resIds[position] == R.layout.attached_file_download) {
					// Example: userPos 4 gives the tag "download4". The delete page below gets a
					// bare Integer, which deleteFile depends on.
					view.setTag("download" + userPos);
					view.setOnClickListener(downloadFile);
				} else if (resIds[position] == R.layout.attached_file_share) {
					view.setTag("share" + userPos);
					view.setOnClickListener(shareFile);
				} else if (resIds[position] == R.layout.attached_file_delete){
					view.setTag(userPos);
					view.setOnClickListener(deleteFile);
				}
			} else if (resIds[0] == R.layout.attached_file_view_details) {
				fileTypeImg = (ImageView) view.findViewById(R.id.file_type_img);
				fileName  = (CustomTextView) view.findViewById(R.id.file_name_txt);
				fileSize  = (CustomTextView) view.findViewById(R.id.file_size_txt);

				moreOption = (ImageView) view.findViewById(R.id.more_vertical);

				// In attachment mode the more-option icon becomes a direct download button using
				// the same listener as the download page.
				if(fromAttachment) {
					moreOption.setImageResource(R.drawable.ic_download);
					moreOption.setOnClickListener(downloadFile);
				}else {
					moreOption.setImageResource(R.drawable.ic_more_vertical);
				}

				String name = attachArray.getJSONObject(userPos).getString("name");
				fileName.setText(name);
				fileSize.setText(attachArray.getJSONObject(userPos).getString("size"));
				// The type icon is picked from the file name alone.
				int fileTypeId = AttachmentHelperUtil.delegateImageTasksForFiles(name, 0);
				fileTypeImg.setImageResource(fileTypeId);
			}else if(resIds[0] == R.layout.people_list_view){
				tagPplLayout = (RelativeLayout) view.findViewById(R.id.tagPplLayout);
				peopleListViewLine = (View) view.findViewById(R.id.members_list_view);
				// The divider is shown everywhere except inside UserPartitionActivity.
				if(!(context instanceof  UserPartitionActivity)) {
					peopleListViewLine.setVisibility(View.VISIBLE);
				}
				people_title = (CustomTextView) view.findViewById(R.id.userName);
				people_image = (ImageView) view.findViewById(R.id.userImage);
				icon_group_cap = (CustomTextView) view.findViewById(R.id.icon_group_cap);
				people_rl = (RelativeLayout) view.findViewById(R.id.click_layout);
				commonImageButton = (ImageButton) view.findViewById(R.id.image_button_list);
				userFollowImg = (ImageView) view.findViewById(R.id.can_follow_img);

				// All three branches hide the follow image; only the admin branch also sets its
				// icon and tag.
				if(isSameUser) {
					userFollowImg.setVisibility(View.GONE);
				}else if(isAdmin) {
					userFollowImg.setImageResource(R.drawable.ic_manage_channeloption);
					userFollowImg.setTag(userPos);
					userFollowImg.setVisibility(View.GONE);
				} else {
					userFollowImg.setVisibility(View.GONE);
				}

				people_title.setText(attachArrayObj.getString("name"));
				people_title.setTextColor(context.getResources().getColor(R.color.black));
				Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_img);
				RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), defaultBitmap);
				rounded.setCircular(true);
				try {
					// Groups try imageUrl first, then a text logo with an optional background
					// colour, and otherwise fall back to the default image.
					if (attachArrayObj.has("isGroup") && attachArrayObj.getBoolean("isGroup")) {
						if (attachArrayObj.has("imageUrl") && !StringUtils.isEmpty(attachArrayObj.getString("imageUrl"))) {
							people_image.setVisibility(View.VISIBLE);
							icon_group_cap.setVisibility(View.GONE);
							commonImageButton.setVisibility(View.GONE);
							ApiUtils.setBitmapImage(attachArrayObj.getString("imageUrl"), people_image, R.drawable.no_img, R.drawable.no_img, false,null,false);
						} else if (attachArrayObj.has("logo") && !StringUtils.isEmpty(attachArrayObj.getString("logo"))) {
							people_image.setVisibility(View.GONE);
							icon_group_cap.setVisibility(View.VISIBLE);
							commonImageButton.setVisibility(View.GONE);
							icon_group_cap.setText(attachArrayObj.getString("logo"));//NO I18N
							if(attachArrayObj.has("bgColor") && !StringUtils.isEmpty(attachArrayObj.getString("bgColor")))
								icon_group_cap.setBackground(CommonUtils.changeDrawableBgColor(context, icon_group_cap.getBackground().mutate(),attachArrayObj.getString("bgColor")));
						} else {
							people_image.setVisibility(View.VISIBLE);
							icon_group_cap.setVisibility(View.GONE);
							commonImageButton.setVisibility(View.GONE);
							ApiUtils.setBitmapImage(null, people_image, R.drawable.no_img, R.drawable.no_img, false,null,false);
						}
					} else {
						people_image.setVisibility(View.VISIBLE);
						icon_group_cap.setVisibility(View.GONE);
						commonImageButton.setVisibility(View.GONE);
						// The id is zuid, falling back to id and then to empty; when it is empty
						// this return leaves expandLayoutByPosition with no image loaded.
						if (StringUtils.isEmpty(attachArrayObj.optString("zuid",attachArrayObj.optString("id","")))) {
							return;}
						boolean hasCustomImg = attachArrayObj.optBoolean("hasCustomImg",false);
						// hasCustomImg picks the custom image URL over the standard one;
						// backslashes are removed from the id first.
						if(hasCustomImg)
							ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(attachArrayObj.optString("zuid",attachArrayObj.optString("id",""))
									.replace("\\", "")), people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
						else
							ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(attachArrayObj.optString("zuid",attachArrayObj.optString("id",""))
									.replace("\\", "")), people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
					}
				}catch (Exception e){
					PrintStackTrack.printStackTrack(e);
				}
			} else if(resIds[0] == R.layout.attachment_layout_file_upload){
				moreOption = (ImageView) view.findViewById(R.id.more_vertical);
				fileOutmostLayout = (RelativeLayout) view.findViewById(R.id.file_details_layout);
				fileUploadViewLine = (View) view.findViewById(R.id.file_upload_view_line);
				documentType = (ImageView) view.findViewById(R.id.file_type_img);
				name = (CustomTextView) view.findViewById(R.id.file_name_txt);
				sizeText = (CustomTextView) view.findViewById(R.id.file_size_txt);
				String fileName;
				String fileSize;
				try {
					// A sdcard path equal to the text "null" means no local file, so name and size
					// come from the gallery object and no tap handler is set.
					if (fileuploadArray.getSdcardPath().equalsIgnoreCase("null")) {
						fileName = fileuploadArray.getName();
						fileSize = fileuploadArray.getSize();
						String fileType = fileuploadArray.getContentType();

					} else {
						// For a local file, name and size come from its metadata, with the size
						// made readable; the tap handler reads the metadata again at tap time.
						JSONObject metaData = AttachmentHelperUtil.getFileMetaData(fileuploadArray.getSdcardPath());
						fileName =  metaData.getString("name");
						fileSize =  AttachmentHelperUtil.readableFileSize(metaData.getLong("size"));
						String fileType = null;
						if(metaData.has("type")) {
							fileType = metaData.getString("type");
						}
						fileOutmostLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									JSONObject metaData = AttachmentHelperUtil.getFileMetaData(fileuploadArray.getSdcardPath());
									String fileType = null;
									if(metaData.has("type")) {
										fileType = metaData.getString("type");
									}
									// Image types open in ImageViewer; anything else is offered to
									// other apps through a content URI.
									if(fileType !=null && fileType.startsWith("image")){
										selectedImage = new ArrayList<String>();
										selectedImage.add("file://"+fileuploadArray.getSdcardPath());
										previewImage("file://"+fileuploadArray.getSdcardPath());
									}else {
										try {
											File pdfFile = new File(fileuploadArray.getSdcardPath());
											Intent intent = new Intent();
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setAction(android.content.Intent.ACTION_VIEW);
											intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											// FileProvider only issues the URI when this authority
											// matches a provider declared by the app.
											Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".com.zoho.zohopulse.commonUtils.GenericFileProvider", pdfFile);

											if(fileType != null) {
												intent.setDataAndType(uri, fileType);
											}else
												intent.setDataAndType(uri,"text/*");

											try {
												context.startActivity(intent);
											} catch (ActivityNotFoundException e) {
												CommonUtilUI.showToast(context.getResources().getString(R.string.no_app_available));
											}
										} catch (Exception e) {
											PrintStackTrack.printStackTrack(e);
										}
									}
								} catch (Exception e) {
									PrintStackTrack.printStackTrack(e);
								}
							}
						});

					}
					// Writes to the name field, not the local fileName string of the same name.
					this.name.setText(fileName);
					this.sizeText.setText(fileSize);

					int fileTypeId = AttachmentHelperUtil.delegateImageTasksForFiles(fileName, 0);
					documentType.setImageResource(fileTypeId);
				}catch(Exception e){
					PrintStackTrack.printStackTrack(e);
				}
			}

		} catch (Exception e) {
			PrintStackTrack.printStackTrack(e);
		}

	}

	/**
	 * Acts on the last bound page; before any binding moreOption is null and the error is just
	 * logged.
	 */
	public void goneMoreOption(){
		try{
			moreOption.setVisibility(View.GONE);
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
	}
	public void visibleMoreOption(){
		try{
			moreOption.setVisibility(View.VISIBLE);
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
	}
	/**
	 * Request code handed to requestPermissions, so the activity's permission result carries this
	 * value.
	 */
	int readData = 3;
	/**
	 * Casts context to Activity, so any other context throws and the error is logged. When
	 * permission is missing, nothing is downloaded here; the request is sent and
	 * loadDownloadManager must be called once access is granted.
	 */
	public void downloadFile(String fileId,String filename,String url) {
		try {
			fileNameDownload = filename;
			downloadUrl = url;
			if(!PulseConstants.isTiramisuPlus()) {
				if (((Activity) context).checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
					loadDownloadManager(fileId);
				} else {
					// The rationale toast is only extra; the permission request is sent either
					// way.
					if (((Activity) context).shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
						CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_download));
					}
					((Activity) context).requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, readData);
				}
			}else{
				loadDownloadManager(fileId);
			}
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
	}

	/**
	 * Uses the name and URL stored by downloadFile, so calling it first does nothing.
	 */
	public void loadDownloadManager(String fileId){
		try{
			if(fileNameDownload !=null && downloadUrl !=null) {
				new DownloadManagerFile().downloadFile(fileId,downloadUrl,context,fileNameDownload,null,false,false,false);
			}
		}catch(Exception e){
			PrintStackTrack.printStackTrack(e);
		}
	}
}
