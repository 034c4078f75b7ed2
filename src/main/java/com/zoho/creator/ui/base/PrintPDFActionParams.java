/*
 * Carries the settings for a print or PDF action: file name, orientation, page size, the action
 * string, whether to reload the form afterwards, and the window type. The two constants give the
 * action strings for PDF and print. Values are set in the constructor and can be changed later
 * through the setters.
 */
package com.zoho.creator.ui.base;

import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType;

public class PrintPDFActionParams
{
	/**
	 * The empty and NEW_WINDOW defaults are replaced by whatever the only constructor receives,
	 * null included.
	 */
	private String filename = "";
	private String orientation = "";
	private String pdfSize = "";
	private String action = "";
	private boolean isReloadFormAfterPrint = false;
	private WindowType windowType = WindowType.NEW_WINDOW;
	
	public static final String ACTION_PDF = "pdf";
	public static final String ACTION_PRINT = "print";
	
	/**
	 * action is the first parameter, ahead of filename, which differs from the field order.
	 */
	public PrintPDFActionParams(String action,String filename,String orientation,String pdfSize,boolean isReloadFormAfterPrint,WindowType windowType)
	{
		this.filename = filename;
		this.orientation = orientation;
		this.pdfSize = pdfSize;
		this.action = action;
		this.isReloadFormAfterPrint = isReloadFormAfterPrint;
		this.windowType = windowType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getPdfSize() {
		return pdfSize;
	}

	public void setPdfSize(String pdfSize) {
		this.pdfSize = pdfSize;
	}
	
	public String getAction() {
		return action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public boolean isReloadFormAfterPrint() {
		return isReloadFormAfterPrint;
	}
	
	public void setReloadFormAfterPrint(boolean isReloadFormAfterPrint) {
		this.isReloadFormAfterPrint = isReloadFormAfterPrint;
	}
	
	public WindowType getWindowType() {
		return windowType;
	}
	
	public void setWindowType(WindowType windowType) {
		this.windowType = windowType;
	}
}
