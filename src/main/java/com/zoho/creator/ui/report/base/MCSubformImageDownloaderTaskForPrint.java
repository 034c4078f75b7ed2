/*
 * Downloads one image in the background from the URL string passed as the first argument. Back on
 * the main thread, it places the image into an ImageView inside a FlexboxLayout at a fixed size of
 * 100 by 100 dp. The view is held only through a weak reference, so a view that is discarded
 * before the download ends is skipped. The bitmap's pixel height is kept for getImageHeight, which
 * is only set once doInBackground has produced a bitmap.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseUtil;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class MCSubformImageDownloaderTaskForPrint extends AsyncTask<String, Void, Bitmap>{
	/**
	 * Null when the task was built without a view; onPostExecute then leaves the result unused.
	 */
	private final WeakReference<View> imageViewReference;
	String compDisplayName;
	private int imageHeight = 0;
	/**
	 * Screen density, used to turn the 100 dp display size into pixels.
	 */
	private final float scale;

	public MCSubformImageDownloaderTaskForPrint(ImageView imageView, Context context, ZCReport report) {
		if (imageView == null) {
			imageViewReference = null;
		} else {
			imageViewReference = new WeakReference<View>(imageView);
		}
		compDisplayName = report.getComponentName();
		scale = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// A task cancelled before it started running skips the download entirely.
		if (isCancelled()) {
			return null;
		}
		URL imageURL = null;
		try {
			// Only params[0] is read; a malformed string is logged and gives a null result.
			imageURL = new URL(params[0]);
			Bitmap bitmap = ZCBaseUtil.downloadBitmapFromUrl(imageURL, false, true, true, true);
			if (bitmap != null) {
				imageHeight = bitmap.getHeight();
			}
			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			return;
		}
		if (imageViewReference != null) {
			final View imageView = imageViewReference.get();
			if ((imageView != null) && (bitmap != null)) {
				// At density 2.0 this gives a 200 by 200 pixel box; the params type expects the
				// view's parent to be a FlexboxLayout.
				FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams((int)(100.0f * scale), (int)(100.0f * scale));
				imageView.setLayoutParams(params);
				((ImageView) imageView).setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * True sends the task to the shared image executor; false uses AsyncTask's default execute
	 * path.
	 */
	public AsyncTask execute(boolean isImageAsyncTask, String... macros) {
		AsyncTask asyncTask;
        if (isImageAsyncTask) {
			asyncTask = executeOnExecutor(ZCAsyncTask.getZcImageAsyncExecutor(), macros);
        }
		else {
			asyncTask = super.execute(macros);
        }
		return asyncTask;
	}
	public int getImageHeight(){
		return imageHeight;
	}
}
