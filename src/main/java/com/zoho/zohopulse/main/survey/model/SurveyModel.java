/*
 * Carries one survey's list data: ids, names, times, owner details, partition details and
 * permission flags. The list parser fills it field by field through setters, and it travels
 * between Android components as a Parcelable. writeToParcel and readFromParcel move a fixed subset
 * of fields in one shared order, and CREATOR rebuilds a model by running the constructor on a
 * Parcel. Fields outside that subset, such as canDelete, canPublish, hasCustomImg and isDraft,
 * come back from a parcel as false.
 */
package com.zoho.zohopulse.main.survey.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyModel implements Parcelable
{
     String surveyId;
     String surveyName;
     /**
      * Kept as text, as read from the JSON, not as a boolean.
      */
     String canUpdateResponse;
     String responseCount;

     boolean isEnded;
     String endDate;
     String formatedTime;
     String userDetailZuid;
     String userDetailName;
     String userDetailCanFollow;
     boolean hasCustomImg;
     boolean isPublished;
     String uniqueUrl;
     boolean canEdit;
     boolean canDelete;
     boolean canPublish;

     String partitionId;
     String partitionName;
     String partitionUrl;
     boolean partitionIsPrivate;
     /**
      * Not filled by parseFiles and not carried through the parcel, so it changes only through
      * setDraft.
      */
     boolean isDraft;

     /**
      * Strings start empty so a model built with a null Parcel, as the list parser does, does not
      * start with null text. readFromParcel overwrites them only when a Parcel is given.
      */
     public SurveyModel(Parcel source)
     {
        partitionId = "";
        partitionName = "";
        partitionUrl = "";

         surveyName = "";
         canUpdateResponse = "";
         responseCount = "";

         surveyId = "";
         endDate = "";
         formatedTime = "";
         userDetailZuid = "";
         userDetailName = "";
         userDetailCanFollow = "";

        readFromParcel(source);
     }

    public boolean isDraft()
    {
        return isDraft;
    }

    public void setDraft(boolean isDraft)
    {
        this.isDraft = isDraft;
    }

    public boolean isHasCustomImg()
    {
        return hasCustomImg;
    }

    public void setHasCustomImg(boolean hasCustomImg)
    {
        this.hasCustomImg = hasCustomImg;
    }

    public boolean isCanDelete()
    {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete)
    {
        this.canDelete = canDelete;
    }

    public boolean isCanPublish()
    {
        return canPublish;
    }

    public void setCanPublish(boolean canPublish)
    {
        this.canPublish = canPublish;
    }

    public String getSurveyId()
    {
        return surveyId;
    }

    public void setSurveyId(String surveyId)
    {
        this.surveyId = surveyId;
    }

    public String getSurveyName()
    {
        return surveyName;
    }

    public void setSurveyName(String surveyName)
    {
        this.surveyName = surveyName;
    }

    public String getCanUpdateResponse()
    {
        return canUpdateResponse;
    }

    public void setCanUpdateResponse(String canUpdateResponse)
    {
        this.canUpdateResponse = canUpdateResponse;
    }

    public String getResponseCount()
    {
        return responseCount;
    }

    public void setResponseCount(String responseCount)
    {
        this.responseCount = responseCount;
    }

    public boolean getIsEnded()
    {
        return isEnded;
    }

    public void setIsEnded(boolean isEnded)
    {
        this.isEnded = isEnded;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getFormatedTime()
    {
        return formatedTime;
    }

    public void setFormatedTime(String formatedTime)
    {
        this.formatedTime = formatedTime;
    }

    public String getUserDetailZuid()
    {
        return userDetailZuid;
    }

    public void setUserDetailZuid(String userDetailZuidAlias)
    {
        this.userDetailZuid = userDetailZuidAlias;
    }

    public String getUserDetailName()
    {
        return userDetailName;
    }

    public void setUserDetailName(String userDetailName)
    {
        this.userDetailName = userDetailName;
    }

    public String getUserDetailCanFollow()
    {
        return userDetailCanFollow;
    }

    public void setUserDetailCanFollow(String userDetailCanFollow)
    {
        this.userDetailCanFollow = userDetailCanFollow;
    }

    public boolean isPublished()
    {
        return isPublished;
    }

    public void setPublished(boolean published)
    {
        isPublished = published;
    }

    public String isUniqueUrl()
    {
        return uniqueUrl;
    }

    public void setUniqueUrl(String uniqueUrl)
    {
        this.uniqueUrl = uniqueUrl;
    }

    public String getPartitionId()
    {
        return partitionId;
    }

    public void setPartitionId(String partitionId)
    {
        this.partitionId = partitionId;
    }

    public String getPartitionName()
    {
        return partitionName;
    }

    public void setPartitionName(String partitionName)
    {
        this.partitionName = partitionName;
    }

    public String getPartitionUrl()
    {
        return partitionUrl;
    }

    public void setPartitionUrl(String partitionUrl)
    {
        this.partitionUrl = partitionUrl;
    }

    public boolean isPartitionIsPrivate()
    {
        return partitionIsPrivate;
    }

    public void setPartitionIsPrivate(boolean partitionIsPrivate)
    {
        this.partitionIsPrivate = partitionIsPrivate;
    }

     /**
      * Rebuilds a model through the constructor, which reads the parcel in the same order
      * writeToParcel wrote it.
      */
     public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public SurveyModel createFromParcel(Parcel source) {
                return new SurveyModel(source);
            }
            // Sized array for the framework; its slots start as null.
            @Override
            public SurveyModel[] newArray(int size) {
                return new SurveyModel[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
         * reordering a field on one side shifts every later read. Booleans arrive as ints, and any
         * non-zero value means true. Exceptions are swallowed, so a short or mismatched parcel
         * leaves the remaining fields at their previous values.
         */
        public void readFromParcel(Parcel source)
        {
            try
            {
                // A null source, as passed by the list parser, keeps the constructor defaults.
                if (source != null)
                {
                    surveyId = source.readString();
                    surveyName =  source.readString();
                    responseCount =  source.readString();
                    isEnded = source.readInt() != 0;
                    endDate = source.readString();
                    formatedTime = source.readString();
                    userDetailZuid = source.readString();
                    userDetailName = source.readString();
                    userDetailCanFollow = source.readString();
                    uniqueUrl = source.readString();
                    isPublished = source.readInt()!=0;
                    // canEdit is filled only here, and it is read between isPublished and
                    // canUpdateResponse to match the write side.
                    canEdit = source.readInt()!=0;
                    canUpdateResponse = source.readString();


                    // Partition fields are read last, after canUpdateResponse, in the same order
                    // they are written.
                    partitionId = source.readString();
                    partitionName = source.readString();
                    partitionUrl = source.readString();
                    partitionIsPrivate = source.readInt()!=0;
                }
            }
            catch (Exception ex){}
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes fields in the order readFromParcel expects. For example, isEnded true becomes
         * (byte) 1, widened to writeInt(1), and reads back as 1 != 0, which is true. The byte cast
         * leaves 0 and 1 unchanged.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(surveyId);
            dest.writeString(surveyName);
            dest.writeString(responseCount);
            dest.writeInt((byte) (isEnded ? 1 : 0));
            dest.writeString(endDate);
            dest.writeString(formatedTime);
            dest.writeString(userDetailZuid);
            dest.writeString(userDetailName);
            dest.writeString(userDetailCanFollow);
            dest.writeString(uniqueUrl);
            dest.writeInt((byte) (isPublished ? 1 : 0));
            dest.writeInt((byte) (canEdit ? 1 : 0));
            dest.writeString(canUpdateResponse);

            // Partition fields go last; any change here must be matched in readFromParcel.
            dest.writeString(partitionId);
            dest.writeString(partitionName);
            dest.writeString(partitionUrl);
            dest.writeInt((byte) (partitionIsPrivate ? 1 : 0));
        }
}
