package com.zoho.zohopulse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;

/**
 * Receives what another app shared into this one (text, one file or several files), once the user
 * is signed in, and hands it on to the screen where the user picks what to post it as: the shared
 * text as "ShareContent", the files as "ShareFile", with the shared intent's own action, data and
 * extras kept. Nothing to share closes the screen with a message.
 */
public class ShareContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent sharedIntent = getIntent();
            CharSequence sharedChars = sharedIntent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            String sharedText = sharedChars == null ? null : sharedChars.toString();
            ArrayList<Uri> sharedFiles = getSharedFiles(sharedIntent);
            if ((sharedText == null || sharedText.trim().isEmpty()) && sharedFiles.isEmpty()) {
                CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                finish();
                return;
            }
            Intent intent = new Intent(this, SelectActionType.class);
            if (sharedIntent.getAction() != null) {
                intent.setAction(sharedIntent.getAction());
            }
            intent.setDataAndType(sharedIntent.getData(), sharedIntent.getType());
            if (sharedIntent.getExtras() != null) {
                intent.putExtras(sharedIntent.getExtras());
            }
            intent.putExtra("isFromShareContent", true);
            intent.putExtra("ShareContent", sharedText == null ? "" : sharedText);
            if (!sharedFiles.isEmpty()) {
                intent.putParcelableArrayListExtra("ShareFile", sharedFiles);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        finish();
    }

    /**
     * The files of an ACTION_SEND (one stream) or ACTION_SEND_MULTIPLE (a list of streams).
     */
    private ArrayList<Uri> getSharedFiles(Intent sharedIntent) {
        ArrayList<Uri> files = new ArrayList<>();
        try {
            if (Intent.ACTION_SEND_MULTIPLE.equals(sharedIntent.getAction())) {
                ArrayList<Parcelable> streams = sharedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streams != null) {
                    for (Parcelable stream : streams) {
                        if (stream instanceof Uri) {
                            files.add((Uri) stream);
                        }
                    }
                }
            } else {
                Parcelable stream = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (stream instanceof Uri) {
                    files.add((Uri) stream);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return files;
    }
}
