/*
 * Callback contract through which the rich-text editor reports its events to the host: link
 * popups, stream insertion, scrolling, title and draft handling, keyboard, must-read, audio
 * recording, emptiness, page load and app focus.
 */
package com.zoho.zohopulse.connecteditor;

public interface EditorActionCallBack {
    void showAddLinkPopup();
    void changeLinkPopup(String item);
    void addStream(String streamId,String streamContent);
    void scroll(int top);
    void hideTitle();
    void sendTitle();
    void getLinkCallback(String linkData);
    void openKeyboard();
    void invokeDraft();
    void saveDraft(String title, String content);
    void trigger(String func);
    void loaded();
    void isEditorEmpty(boolean isEmpty);
    void getTitle(String title);
    void mustRead();
    void showMustRead();
    void onAudioRecordValueReceived(boolean startStop,String audioUri);
    void appFocused();
}
