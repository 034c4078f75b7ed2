/*
 * Tracks gallery app installations that are still pending, polls the server for each one on a
 * background thread, and reports results to one registered callback on the main thread. A single
 * shared instance holds a synchronized list of pending apps; the list is filled from the records
 * database on first creation or by addZCApplicationIfTaskIdNotExists. The worker thread checks
 * every pending app, removes the finished or failed ones, clears finished and type-2-failed ones
 * from the database, and sleeps 5 seconds between passes while any remain. The thread reference is
 * guarded by the instance lock, so at most one worker is started through the add method.
 */
package com.zoho.creator.a;

import android.os.Handler;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInstallationMonitor {
	private static AppInstallationMonitor appInstallationMonitor;

	private Thread appInstallationMonitorThread = null;

	private List<ZCApplication> zcApplicationList;

	private AppInstallationCallback appInstallationCallback;

	private Handler mainLooper = null;

	/**
	 * The flag only matters on first creation; if the database yields pending apps, polling starts
	 * right away.
	 */
	private AppInstallationMonitor(boolean initializeFromDBIfNotAlreadyInitialized) {
		if (initializeFromDBIfNotAlreadyInitialized) {
			ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
			if (recordsDBHelper != null) {
				List<ZCApplication> pendingApps = recordsDBHelper.getPendingGalleryAppsInstallationInfo();
				if (pendingApps != null) {
					zcApplicationList = Collections.synchronizedList(pendingApps);
				}
				if (zcApplicationList != null && zcApplicationList.size() > 0 && appInstallationMonitorThread == null) {
					startThread();
				}
			}
		}
		// Guarantees a non-null list when the flag is false, the helper is null or the database
		// returns null.
		if (zcApplicationList == null) {
			zcApplicationList = Collections.synchronizedList(new ArrayList<ZCApplication>());
		}
		// Callbacks are posted through this handler so they run on the main thread, not on the
		// worker.
		mainLooper = new Handler(Looper.getMainLooper());
	}

	/**
	 * Lazily creates the singleton; later calls return the same instance and ignore the argument.
	 */
	public static AppInstallationMonitor getAppInstallationMonitorInstance(boolean initializeFromDBIfNotAlreadyInitialized) {
		if (appInstallationMonitor == null) {
			appInstallationMonitor = new AppInstallationMonitor(initializeFromDBIfNotAlreadyInitialized);
		}
		return appInstallationMonitor;
	}

	// Polls every 5 seconds until all pending gallery app installations are resolved
	private void startThread() {
		appInstallationMonitorThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
				if (recordsDBHelper != null) {
					// Each pass walks the whole list once; it ends when the list is empty.
					while (zcApplicationList != null && zcApplicationList.size() != 0) {
						List<String> successfullyInstalledApps = null;
						boolean errorOccurredInLastCheck = false;
						for (int i = 0; i < zcApplicationList.size(); i++) {
							ZCApplication zcApplication = zcApplicationList.get(i);
							try {
								if (ZOHOCreator.INSTANCE.isGalleryAppInstalledSync(zcApplication.getAppOwner(), zcApplication.getInstallationTaskId())) {
									if (successfullyInstalledApps == null) {
										successfullyInstalledApps = new ArrayList<String>();
									}
									successfullyInstalledApps.add(zcApplication.getInstallationTaskId());
									zcApplicationList.remove(zcApplication);
									// The removal shifts later items down by one, so the index is
									// stepped back to avoid skipping the next app.
									i--;
								}
							}
							catch (ZCException e) {
								e.printStackTrace();
								// With no callback registered, a failing app is left in the list
								// and is retried on the next pass.
								if (appInstallationCallback != null) {
									// Type 2 drops the app for good, from both the database and
									// the list; type 1 drops it only from the memory list and
									// reports a network failure.
									if (e.getType() == 2) {
										recordsDBHelper.removePendingGalleryAppsInstallationInfo(Collections.singletonList(zcApplication.getInstallationTaskId()));
										zcApplicationList.remove(zcApplication);
										i--;
										errorOccurredInLastCheck = true;
									}
									else if (e.getType() == 1) {
										zcApplicationList.remove(zcApplication);
										i--;
										mainLooper.post(new Runnable() {
											@Override
											public void run() {
												appInstallationCallback.onNetworkFailed();
											}
										});
									}
								}
							}
						}
						if (successfullyInstalledApps != null && successfullyInstalledApps.size() > 0) {
							recordsDBHelper.removePendingGalleryAppsInstallationInfo(successfullyInstalledApps);
							try {
								final List<ZCApplication> installedApplicationList = ZOHOCreator.getApplicationListSync(false);
								// Still-pending apps are put in front of the freshly fetched list
								// so the callback sees both in one list.
								installedApplicationList.addAll(0, zcApplicationList);
								if (appInstallationCallback != null) {
									final List<String> tempSuccessTaskIds = successfullyInstalledApps;
									mainLooper.post(new Runnable() {
										@Override
										public void run() {
											appInstallationCallback.onSuccess(tempSuccessTaskIds, installedApplicationList);
										}
									});
								}
							}
							catch (ZCException e) {
								e.printStackTrace();
								if (appInstallationCallback != null) {
									final List<String> tempSuccessTaskIds = successfullyInstalledApps;
									mainLooper.post(new Runnable() {
										@Override
										public void run() {
											// If the app list cannot be fetched, the callback
											// still gets the finished task ids, without the full
											// list.
											appInstallationCallback.onSuccess(tempSuccessTaskIds);
										}
									});
								}
							}
						}
						else {
							// An error is reported only when the same pass had no success; a
							// success in that pass hides it.
							if (errorOccurredInLastCheck) {
								if (appInstallationCallback != null) {
									mainLooper.post(new Runnable() {
										@Override
										public void run() {
											appInstallationCallback.onErrorOccurred();
										}
									});
								}
							}
						}
						if (zcApplicationList != null && zcApplicationList.size() > 0) {
							try {
								Thread.sleep(5000L);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Clears the reference under the lock that addZCApplicationIfTaskIdNotExists also
				// holds, then starts a new worker if apps were added after the loop ended.
				synchronized (AppInstallationMonitor.this) {
					appInstallationMonitorThread = null;
					if (recordsDBHelper != null && zcApplicationList.size() > 0) {
						startThread();
					}
				}
			}
		});
		appInstallationMonitorThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
		appInstallationMonitorThread.start();
	}

	public void setAppInstallationCallback(AppInstallationCallback appInstallationCallback) {
		this.appInstallationCallback = appInstallationCallback;
	}

	public interface AppInstallationCallback {
		void onSuccess(List<String> appInstallationSuccessfulTaskIdList);

		void onSuccess(List<String> appInstallationSuccessfulTaskIdList, List<ZCApplication> completeAppList);

		void onNetworkFailed();

		void onErrorOccurred();
	}

	/**
	 * Ignores an app whose installation task id is already queued, so each task is polled once;
	 * otherwise it queues the app and starts a worker if none is running.
	 */
	public synchronized void addZCApplicationIfTaskIdNotExists(ZCApplication zcApplication) {
		for (int i = 0; i < zcApplicationList.size(); i++) {
			if (zcApplicationList.get(i).getInstallationTaskId().equals(zcApplication.getInstallationTaskId())) {
				return;
			}
		}
		zcApplicationList.add(zcApplication);
		if (appInstallationMonitorThread == null) {
			startThread();
		}
	}
}
