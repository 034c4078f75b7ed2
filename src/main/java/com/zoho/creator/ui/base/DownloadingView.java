/*
 * Tracks percent progress and remaining-time estimates for a paged download of one view's records,
 * where each request fetches pageSize records. The constructor turns record counts into request
 * counts, gives each request an equal share of 100 percent, and can resume from records already
 * done. increaseProgress is called after each finished request; it advances progress and
 * re-estimates the remaining time from the average so far.
 * calculateChangedProgressAndEstimatedTime interpolates between steps using the time since
 * requestSendTime, and writes tempProgress and tempEstimationTime for display. Times are in
 * milliseconds, and -1 means unknown.
 */
package com.zoho.creator.ui.base;

public class DownloadingView {
    private String tableName;
    private String appOwner;
    private String appLinkName;
    private String viewLinkName;
    private String appDisplayName;
    private String viewDisplayName;
    private boolean isCompletedSeenByUser;
    private boolean isProgressCompleted;
    private boolean isCancelled=false;

    private float eachProgressIncreaseValue=0;
    private int totalNoOfRequest=0;
    private int noOfRequestDone=0;

    private float progress=0;
    /**
     * Remaining milliseconds, or -1 while no timing is known.
     */
    private long estimationTime=-1;

    private long totalTimeTaken=0;

    /**
     * Interpolated display values; they match progress and estimationTime after each step and move
     * between steps.
     */
    private float tempProgress=0;
    private long tempEstimationTime=-1;
    /**
     * Set when a request starts; -1 disables interpolation.
     */
    private long requestSendTime = -1;
    private int totalNoOfRecords;
    private int pageSize;

    public DownloadingView(String tableName, String appOwner, String appLinkName, String viewLinkName, String appDisplayName, String viewDisplayName, int totalNoOfRecords, int pageSize, int noOfRecordsDone, long avgEstimatedTimeForRequest){
        isCompletedSeenByUser=false;
        isProgressCompleted=false;
        this.tableName=tableName;
        this.appOwner=appOwner;
        this.appLinkName=appLinkName;
        this.viewLinkName=viewLinkName;
        this.appDisplayName=appDisplayName;
        this.viewDisplayName=viewDisplayName;
        this.totalNoOfRecords=totalNoOfRecords;
        this.pageSize=pageSize;
        // Ceiling division by page size, so pageSize must be positive. For example, 250 records
        // with a page of 100 gives 2 + 1 = 3 requests.
        totalNoOfRequest=totalNoOfRecords/pageSize;
        if(totalNoOfRecords%pageSize!=0){
            totalNoOfRequest++;
        }
        // On resume, both the done and remaining counts round up partial pages. For example, total
        // 300, done 50, page 100 gives 1 done plus 3 remaining, so 4 requests instead of 3.
        if(noOfRecordsDone>0){
            noOfRequestDone=noOfRecordsDone/pageSize;
            if(noOfRecordsDone%pageSize!=0){
                noOfRequestDone++;
            }
            int remainingNoRecords=totalNoOfRecords-noOfRecordsDone;
            int remainingNoOfRequests=remainingNoRecords/pageSize;
            if(remainingNoRecords%pageSize!=0){
                remainingNoOfRequests++;
            }
            totalNoOfRequest=noOfRequestDone+remainingNoOfRequests;
        }
        // With 3 requests each step is about 33.33 percent; zero requests gives float Infinity
        // rather than an exception.
        eachProgressIncreaseValue=(float)100/(float)totalNoOfRequest;
        if(noOfRecordsDone>0){
            progress=noOfRequestDone*eachProgressIncreaseValue;
            tempProgress=progress;
            // With a known average per request, the remaining estimate is remaining requests times
            // the average. Past time is seeded as if the done requests took the average: 3 total,
            // 2 done, 4000 ms gives 4000 and 8000.
            if(avgEstimatedTimeForRequest>-1) {
                estimationTime = (totalNoOfRequest - noOfRequestDone) * avgEstimatedTimeForRequest;
                totalTimeTaken = noOfRequestDone * avgEstimatedTimeForRequest;
                tempEstimationTime=estimationTime;
            }
        }
    }

    public void setRequestHitTime(long requestSendTime){
        this.requestSendTime = requestSendTime;
    }

    public void setIsCompletedSeenByUser(boolean isCompletedSeenByUser){
        this.isCompletedSeenByUser=isCompletedSeenByUser;
    }

    public boolean isCompletedSeenByUser(){
        return isCompletedSeenByUser;
    }

    public void setIsProgressCompleted(boolean isProgressCompleted){
        this.isProgressCompleted=isProgressCompleted;
    }

    public boolean isProgressCompleted(){
        return isProgressCompleted;
    }

    public String getTableName(){
        return tableName;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getViewLinkName() {
        return viewLinkName;
    }

    public float getEachProgressIncreaseValue(){
        return eachProgressIncreaseValue;
    }

    public float getCurrentProgress(){
        return progress;
    }

    /**
     * Once progress reaches 100, the next step stays at the current value.
     */
    public float getNextProgress(){
        if(progress<100){
            return progress+eachProgressIncreaseValue;
        }
        return progress;
    }

    public long getEstimatedTimeForCompletion(){
        return estimationTime;
    }

    /**
     * Splits the remaining estimate evenly over the remaining requests, so 6000 ms over 3 gives
     * 2000. It returns -1 when the estimate is unknown and 0 when no requests remain.
     */
    public long getEstimatedTimeForOneRequest(){
        if(totalNoOfRequest!=noOfRequestDone&&estimationTime!=-1) {
            return estimationTime/(totalNoOfRequest-noOfRequestDone);
        }else{
            if(estimationTime==-1){
                return -1;
            }else{
                return 0;
            }
        }
    }

    /**
     * Same rule, but the parameter shadows the field, so the caller's estimate is used.
     */
    public long getEstimatedTimeForOneRequest(long estimationTime) {
        if(totalNoOfRequest!=noOfRequestDone&&estimationTime!=-1) {
            return estimationTime/(totalNoOfRequest-noOfRequestDone);
        }else{
            if(estimationTime==-1){
                return -1;
            }else{
                return 0;
            }
        }
    }

    /**
     * Estimated time left once the next request finishes.
     */
    public long getNextProgressFinishTime(){

        if(estimationTime!=-1){
            return estimationTime-getEstimatedTimeForOneRequest();
        }else{
            return -1;
        }
    }

    /**
     * Returns the current time plus one if setRequestHitTime was never called.
     */
    public long getTimeDiffAfterRequestSendTime(){
        return System.currentTimeMillis()-requestSendTime;
    }

    /**
     * Advances one step and re-estimates the remaining time as the average so far times the
     * remaining requests. For example, 9000 ms over 3 done with 5 total gives 3000 × 2 = 6000.
     */
    public void increaseProgress(long timeTakenInMillis, boolean didbreakWhileLoop){
        progress=progress+eachProgressIncreaseValue;
        totalTimeTaken += timeTakenInMillis;
        noOfRequestDone++;
        if(noOfRequestDone>0){
            estimationTime=(long)(totalTimeTaken/noOfRequestDone)*(totalNoOfRequest-noOfRequestDone);
        }else{
            estimationTime=-1;
        }
        // When the caller reports that it stopped early, progress is forced to complete: 100
        // percent, all requests done, estimate 0.
        if(progress!=100&&didbreakWhileLoop) {
            progress = 100;
            noOfRequestDone = totalNoOfRequest;
            estimationTime = 0;
        }
        // Restarts the timer for the next request and syncs the display values with the step
        // values.
        requestSendTime = System.currentTimeMillis();
        tempProgress=progress;
        tempEstimationTime=estimationTime;
    }

    public void calculateChangedProgressAndEstimatedTime(){
        float currentProgress=getCurrentProgress();
        // No interpolation before a request starts, while the estimate is unknown, or after
        // completion.
        if(requestSendTime==-1||estimationTime<=-1||currentProgress>=100) {
            tempProgress=progress;
            tempEstimationTime=estimationTime;
            return;
        }
        float nextProgress=getNextProgress();
        long estimatedTimePerSingleProgress=getEstimatedTimeForOneRequest();
        long timeDiffForCurrentProgress=System.currentTimeMillis()-requestSendTime;
        if(estimatedTimePerSingleProgress>-1) {
            float singleProgressValue=(nextProgress-currentProgress);
            // Milliseconds per percent point. For example, 2000 ms per request with 25 percent
            // steps gives 80; after 400 ms, progress moves 5 points and the estimate drops by 400.
            long estimatedTimeForSingleProgressValue=(long)(estimatedTimePerSingleProgress/singleProgressValue);
            // Long division truncates before storing to float; a per-percent time below 1 ms is
            // treated as 1 ms.
            float changedSingleProgressValue=timeDiffForCurrentProgress/Math.max(1L, estimatedTimeForSingleProgressValue);
            // Clamps at the next step, so the display never passes a step until increaseProgress
            // records it.
            if((currentProgress+changedSingleProgressValue)>nextProgress) {
                tempProgress = nextProgress;
                tempEstimationTime = estimationTime - estimatedTimePerSingleProgress;
            }else{
                tempProgress=(currentProgress+changedSingleProgressValue);
                tempEstimationTime=estimationTime-timeDiffForCurrentProgress;
            }

        }else{
            tempProgress=progress;
            tempEstimationTime=estimationTime;
        }
    }

    public void setIsCancelled(boolean isCancelled){
        this.isCancelled=isCancelled;
    }

    public boolean isCancelled(){
        return isCancelled;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public String getViewDisplayName(){
        return viewDisplayName;
    }

    /**
     * Based on the request counts; it can change when the constructor recomputes the total on
     * resume.
     */
    public int getRemainingRequest() {
        return  (totalNoOfRequest-noOfRequestDone);
    }

    public int getNoOfCallDone(){
        return noOfRequestDone;
    }

    /**
     * Lets callers override the interpolated value until the next step or recalculation.
     */
    public void setTempProgress(float tempProgress){
        this.tempProgress=tempProgress;
    }

    public void setTempEstimationTime(long tempEstimationTime){
        this.tempEstimationTime=tempEstimationTime;
    }

    public float getTempProgress(){
        return tempProgress;
    }

    public long getTempEstimationTime(){
        return tempEstimationTime;
    }

}
