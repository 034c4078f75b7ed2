package com.zoho.creator.framework.model.components.form.fileUploads;

/**
 * A thread that uploads a field's file(s) of a form; the form keeps it in its pool under
 * threadName until it finishes, and interrupts it when the upload is dropped.
 */
public abstract class UploaderThread extends Thread {

    private String threadName = "";
    private volatile boolean interuptionOccured = false;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public void interrupt() {
        interuptionOccured = true;
        super.interrupt();
    }

    public boolean isInteruptionOccured() {
        return interuptionOccured;
    }
}
