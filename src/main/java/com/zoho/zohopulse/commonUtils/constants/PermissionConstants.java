/*
 * Collects integer request codes, named for activity results and permission prompts, that let a
 * returning result be matched to the call that started it, followed by three attendance status
 * values. Some codes share a number.
 */
package com.zoho.zohopulse.commonUtils.constants;

public interface PermissionConstants {
	int PICK_IMAGE_ACTIVITY = 1;
	int CAMERA_REQUEST_CODE = 2;
	int GALLERY_REQUEST_CODE = 3;
	int ADDCOMMENT_REQUEST_CODE = 4;
	int POSTSTATUS_REQUEST_CODE = 5;
	int POSTPOLL_REQUEST_CODE = 6;
	int USER_FILTER_REQUEST_CODE = 7;
	int GROUP_FILTER_REQUEST_CODE = 8;
	/**
	 * Equal to GROUP_FILTER_REQUEST_CODE (8), so a handler cannot tell the two apart by the code
	 * alone, and both cannot be case labels in one switch.
	 */
	int UPDATECOMMENT_REQUEST = 8;
	int UPDATESTREAM_REQUEST = 9;
	int PRIVATE_MESSAGE_STREAM = 10;
	int MODERATION_REQ_CODE= 11;
	/**
	 * Equal to MODERATION_REQ_CODE (11); the same limits apply as for the pair sharing 8.
	 */
	int CHOOSE_FILE_REQUEST = 11;
	int SHARE_CONTENT_CODE = 12;
	int FOLDER_CODE = 13;
	/**
	 * Numbered 18 and placed out of sequence; the codes here run 1 to 21.
	 */
	int PICK_FILE_CODE = 18;
	int EMBED_VIDEO_REQUEST_CODE = 14;
	int EMBED_CAMERA_REQUEST_CODE= 15;
	int EMBED_GALLERY_REQUEST_CODE = 16;
	int EMBED_FOLDER_CODE = 17;
	int VOICE_RECORD_CODE = 21;
	int PRIVATE_COMMENT_RESULT_CODE = 20;
	int NOTIFICATION_PERMISSION_REQUEST_CODE = 128;
	int SAVE_CODE = 19;
	// Local
	int REQUEST_PERMISSION_READ_STORAGE = 100;
	int REQUEST_PERMISSION_WRITE_STORAGE = 101;
	int REQUEST_PERMISSION_CAMERA = 102;
	int OVERLAY_PERMISSION_REQ_CODE = 103;
	int CROP_PIC_REQ_CODE = 104;
	int REQUEST_PERMISSION_READ_WRITE_STORAGE = 105;
	int PLAY_SERVICES_RESOLUTION_REQUEST = 106;
	int ADD_STREAM_CODE = 107;
	int EDIT_STREAM = 108;
	int DELETE_STREAM_CODE = 109;
	int CHANGE_EVENT= 110;
	int EDITOR_CONTENT_CODE = 111;
	int UN_READ_LATER = 112;
	int MODERATION_CODE = 113;
	int BIOMETRIC_REQUEST_CODE = 114;
	int BOARD_DETAIL = 115;
	int BOARD_DETAIL_DELETE = 116;
	int MY_TASKS_CODE = 117;
	int PRIVATE_TASKS_CODE = 118;
	int ALL_TASKS_CODE = 119;
	int CHECKLISTS_CODE = 120;
	int NEW_BOARD = 121;
	int TASK_TIME_LOG_CODE = 122;
	int TASK_FOLLOWERS_CODE = 123;
	int CHECKLIST_TO_TASK = 124;
	int NEW_GROUP = 125;
	int GROUP_DETAIL = 126;
	int EDIT_TASK_TIME_LOG_CODE = 127;

	// Status
	int ATTENDING_STATUS = 1;
	int NO_STATUS = 2;
	int MAYBE_STATUS = 3;
}
