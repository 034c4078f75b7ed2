/*
 * Fetches one stream item by id over the network and turns its JSON into one of three models: a
 * plain event, a showtime event or a meeting event, chosen by the stream type given at
 * construction. callEventStreamApi builds and sends the request. Its success handler unwraps
 * singleStream.stream, runs the matching parser and keeps the result in a field. The caller hears
 * only "success" or "failure" through the callback and must then read the model through the
 * matching getter. All three parsers copy optional keys only when present, give flags fixed
 * defaults and derive canShowOption last from canShare and canAddTask; a parse exception is logged
 * and the partly filled model is still returned.
 */
package com.zoho.zohopulse.main.event;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.controller.CommentsController;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.main.model.EventStreamModel;
import com.zoho.zohopulse.main.model.MeetingEventModel;
import com.zoho.zohopulse.main.model.ShowtimeEventModel;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the request inputs and the last parsed model of each kind. A model field changes only when
 * a later successful response arrives for the same stream type, so the other two fields keep
 * whatever they held before.
 */
public class EventStreamController {


    /**
     * Receives every outcome object built or forwarded by the request handlers. During showtime
     * parsing it is also handed to the CommentsController that processes preview comments.
     */
    private CallBackJSONObject callBackJSONObject;
    /**
     * Set only by a successful response while streamType is "EVENT", or through
     * setEventStreamModel; null until then.
     */
    private EventStreamModel eventStreamModel;
    /**
     * Set only by a successful response while streamType is "SHOWTIME_EVENT"; null until then.
     */
    private ShowtimeEventModel showtimeEventModel;
    /**
     * Set only by a successful response while streamType is "MEETING_EVENT"; null until then.
     */
    private MeetingEventModel meetingEventModel;
    /**
     * Checked for emptiness before any request is built, sent as the "streamId" parameter, and
     * passed on to CommentsController when showtime comments are parsed.
     */
    String streamId;
    /**
     * Chooses which parser a successful response goes through, and is also passed to
     * CommentsController. The switch compares strings exactly, so "event" in lower case matches no
     * case: no model is stored, yet the caller is still told "success".
     */
    private String streamType;
    /**
     * Used for the connectivity check, for the localized failure text, for sending the request and
     * for building CommentsController.
     */
    Context context;


    /**
     * Only stores its arguments and sends nothing. The caller must call callEventStreamApi and
     * then wait for the callback before any getter returns a model.
     */
    EventStreamController ( Context context , String streamId, String streamType , CallBackJSONObject callBackJSONObject ) {
        this.context = context;
        this.streamId = streamId;
        this.callBackJSONObject = callBackJSONObject;
        this.streamType = streamType;
    }

    /**
     * Sends the single-stream request and reports the outcome asynchronously through
     * callBackJSONObject. If the id is empty or the device is offline, nothing is sent and the
     * callback is never invoked, so a caller waiting for a reply must cover those cases itself.
     */
    void callEventStreamApi () {

        if ( !StringUtils.isEmpty( this.streamId ) ) {

            // Collects the request parameters; the bundle is turned into the request path a few
            // steps below.
            Bundle eventStreamDetailsBundle = new Bundle();
            // The scope is read from the app-wide controller when the call is made, so the request
            // follows whichever scope is current at that moment.
            eventStreamDetailsBundle.putString( "scopeID" , AppController.getInstance().getCurrentScopeId());
            // Fixed parameters: version 2, unapproved items included, and all comments requested
            // rather than a preview.
            eventStreamDetailsBundle.putInt( "version" , 2 );
            eventStreamDetailsBundle.putBoolean( "includeUnapproved" , true );
            eventStreamDetailsBundle.putBoolean( "needAllComments" , true );
            // Both view flags are static values read when the request is built; changing them
            // after this call does not affect a request already sent.
            eventStreamDetailsBundle.putBoolean( "isThread" , AppController.isCommentDetailThreadView );
            eventStreamDetailsBundle.putBoolean( "isRecent" , AppController.isCommentDetailRecentView );
            eventStreamDetailsBundle.putString( "streamId" , streamId );
            // ConnectAPIHandler turns the bundle into the request path. Besides the "singleStream"
            // tag, this path is the only request data handed to requestPost.
            String path = ConnectAPIHandler.INSTANCE.getSingleStreams( eventStreamDetailsBundle );

            // When this check fails, the request is skipped and no failure object is sent to the
            // callback.
            if ( NetworkUtil.isInternetavailable( context ) ) {
                JsonRequest jsonRequest = new JsonRequest();
                // Each of the two handlers sends at most one object to the callback per response.
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess ( JSONObject response ) {
                        try {
                            // A null response, or one without a "singleStream" key, falls through
                            // to the generic failure object below.
                            if ( response != null && response.has( "singleStream" ) ) {
                                // With "stream" present the item is parsed. Without it, the inner
                                // object may carry a server-side result, which is handled in the
                                // else branch.
                                if(response.getJSONObject( "singleStream" ).has( "stream" )) {
                                    // Example: with streamType "SHOWTIME_EVENT", the stream object
                                    // goes to setShowTimeEventModel and only showtimeEventModel is
                                    // replaced; eventStreamModel and meetingEventModel stay
                                    // unchanged.
                                    switch ( streamType ) {
                                        case "EVENT":
                                            eventStreamModel = setEventStreamObject( response.getJSONObject( "singleStream" ).getJSONObject( "stream" ) );
                                            break;
                                        case "SHOWTIME_EVENT":
                                            showtimeEventModel = setShowTimeEventModel( response.getJSONObject( "singleStream" ).getJSONObject( "stream" ) );
                                            break;
                                        case "MEETING_EVENT":
                                            meetingEventModel = setMeetingEventModel( response.getJSONObject( "singleStream" ).getJSONObject( "stream" ) );
                                            break;
                                    }
                                    // The success object carries only the result key. The parsed
                                    // model is never sent through the callback, so the caller
                                    // reads it through the getter that matches the stream type.
                                    JSONObject result = new JSONObject();
                                    result.put( "result" , "success" );
                                    callBackJSONObject.getStringValue( result );
                                } else {
                                    // "result" defaults to "failure" when absent and is
                                    // lower-cased before comparing. Example:
                                    // {"result":"FAILURE","reason":"x"} is forwarded to the caller
                                    // unchanged. {"result":"success"} without a stream matches
                                    // nothing, and no callback is made.
                                    if(response.getJSONObject( "singleStream" ).optString( "result" , "failure" ).toLowerCase().equals( "failure" )) {
                                        callBackJSONObject.getStringValue( response.getJSONObject( "singleStream" ) );
                                    }
                                }
                            } else {
                                // Built when the outer key is missing. The reason is the app's
                                // localized generic error text, not anything sent by the server.
                                JSONObject result = new JSONObject();
                                result.put( "result" , "failure" );
                                result.put( "reason" , context.getString( R.string.something_went_wrong ));
                                callBackJSONObject.getStringValue( result );
                            }
                        } catch ( Exception e ) {
                            // Any exception in the handler is logged here. If it was thrown before
                            // getStringValue ran, the caller gets no callback for this response.
                            PrintStackTrack.printStackTrack( e );
                        }
                    }

                    // Network errors are reported to the callback with a "failure" result.
                    @Override
                    public void onError ( String error ) {
                        // Builds the same result and reason as a response without "singleStream",
                        // so a caller sees one failure shape for both cases. The error string
                        // passed in is not included.
                        try {
                            JSONObject result = new JSONObject();
                            result.put( "result" , "failure" );
                            result.put( "reason" , context.getString( R.string.something_went_wrong ));
                            callBackJSONObject.getStringValue( result );
                        } catch ( Exception e ) {
                            PrintStackTrack.printStackTrack( e );
                        }
                    }
                };
                // The request is sent under the "singleStream" tag with the path built above; the
                // outcome arrives later in one of the two handlers.
                jsonRequest.requestPost( context , "singleStream" , path , restRequestCallback );
            }


        }

    }

    /**
     * Package-visible parser for a plain event stream object, also reachable without a network
     * call. Returns null only for null input. Otherwise it always returns a new model, filled key
     * by key until the first exception, so callers must allow for fields left at their model
     * defaults.
     */
    EventStreamModel setEventStreamObject ( JSONObject streamObject ) {
        if ( streamObject != null ) {
            EventStreamModel eventStreamModel = new EventStreamModel();
            // A single try covers every key. A JSONException on one key, such as a non-numeric
            // count, stops parsing at that key, and every later field, including canShowOption, is
            // left unset.
            try {

                if ( streamObject.has( "id" ) ) {
                    eventStreamModel.setStreamId( streamObject.getString( "id" ) );
                }

                // When "type" is absent the model is labelled "EVENT", matching the switch value
                // that routes here.
                eventStreamModel.setStreamType( streamObject.optString( "type" , "EVENT" ) );

                // The server key is spelled "formatedTime", and it must stay spelled that way to
                // match the response.
                if ( streamObject.has( "formatedTime" ) ) {
                    eventStreamModel.setStreamFormatedTime( streamObject.getString( "formatedTime" ) );
                }

                if ( streamObject.has( "time" ) ) {
                    // getLong throws for a non-numeric value, which ends parsing at this key.
                    eventStreamModel.setFormattedTimeLong( streamObject.getLong( "time" ) );
                }

                // Author fields come from the nested userDetails object, and each sub-key is
                // optional. hasCustomImg defaults to false, but only when userDetails itself
                // exists; without it that setter is never called.
                if ( streamObject.has( "userDetails" ) ) {
                    if ( streamObject.getJSONObject( "userDetails" ).has( "zuid" ) ) {
                        eventStreamModel.setStreamAuthorId( streamObject.getJSONObject( "userDetails" ).getString( "zuid" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "name" ) ) {
                        eventStreamModel.setStreamAuthorName( streamObject.getJSONObject( "userDetails" ).getString( "name" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "type" ) ) {
                        eventStreamModel.setStreamAuthorType( streamObject.getJSONObject( "userDetails" ).getString( "type" ) );
                    }

                    eventStreamModel.setAuthorHasCustomImage( streamObject.getJSONObject( "userDetails" ).optBoolean( "hasCustomImg" , false ) );

                }

                // Partition id, name and type are each copied only when present in the nested
                // object.
                if ( streamObject.has( "partition" ) ) {
                    if ( streamObject.getJSONObject( "partition" ).has( "id" ) ) {
                        eventStreamModel.setPartitionId( streamObject.getJSONObject( "partition" ).getString( "id" ) );
                    }
                    if ( streamObject.getJSONObject( "partition" ).has( "name" ) ) {
                        eventStreamModel.setPartitionName( streamObject.getJSONObject( "partition" ).getString( "name" ) );
                    }
                    if ( streamObject.getJSONObject( "partition" ).has( "type" ) ) {
                        eventStreamModel.setPartitionType( streamObject.getJSONObject( "partition" ).getString( "type" ) );
                    }
                }

                // Top-level reason. A "reason" inside the event object is applied later and
                // overwrites both msg and items when it has them.
                if ( streamObject.has( "reason" ) ) {
                    if ( streamObject.getJSONObject( "reason" ).has( "msg" ) ) {
                        eventStreamModel.setReasonMsg( streamObject.getJSONObject( "reason" ).getString( "msg" ) );
                    }
                    if ( streamObject.getJSONObject( "reason" ).has( "items" ) ) {
                        eventStreamModel.setReasonItem( streamObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                    }
                }

                if ( streamObject.has( "privateCommentCount" ) ) {
                    eventStreamModel.setPrivateCommentCount( streamObject.optInt( "privateCommentCount" , 0 ) );
                }

                // The instanceof check means a non-array "images" value is ignored instead of
                // throwing.
                if ( streamObject.has( "images" ) && streamObject.get( "images" ) instanceof JSONArray ) {
                    eventStreamModel.setImages( streamObject.getJSONArray( "images" ) );
                }

                // Attachments are taken only when the value is a JSON array; other value types are
                // skipped silently.
                if ( streamObject.has( "attachments" ) && streamObject.get( "attachments" ) instanceof JSONArray ) {
                    eventStreamModel.setFileAttachments( streamObject.getJSONArray( "attachments" ) );
                }

                // The counts below use getInt, so a present but non-numeric value throws and the
                // rest of the model stays unparsed.
                if ( streamObject.has( "uniqueViewCount" ) ) {
                    eventStreamModel.setUniqueViewCount( streamObject.getInt( "uniqueViewCount" ) );
                }

                if ( streamObject.has( "viewCount" ) ) {
                    eventStreamModel.setViewCount( streamObject.getInt( "viewCount" ) );
                }

                // optBoolean falls back to false when the value is present but not a boolean, so
                // this key cannot abort parsing.
                if ( streamObject.has( "isSample" ) ) {
                    eventStreamModel.setIsSample( streamObject.optBoolean( "isSample" , false ) );
                }

                if ( streamObject.has( "likeCount" ) ) {
                    eventStreamModel.setLikeCount( streamObject.getInt( "likeCount" ) );
                }

                if ( streamObject.has( "privateCommentCount" ) ) {
                    eventStreamModel.setPrivateCommentCount( streamObject.getInt( "privateCommentCount" ) );
                }

                if ( streamObject.has( "commentCount" ) ) {
                    eventStreamModel.setCommentCount( streamObject.getInt( "commentCount" ) );
                }

                // Unlike images, likes and reactions are not type-checked, so a non-array value
                // throws from getJSONArray.
                if ( streamObject.has( "likes" ) ) {
                    eventStreamModel.setLikesArray( streamObject.getJSONArray( "likes" ) );
                }

                if ( streamObject.has( "reactions" ) ) {
                    eventStreamModel.setReactionsArray( streamObject.getJSONArray( "reactions" ) );
                }

                // The reaction type is stored through setLikeType; the model has no separate
                // reaction-type field here.
                if ( streamObject.has( "reactionType" ) ) {
                    eventStreamModel.setLikeType( streamObject.getString( "reactionType" ) );
                }

                if ( streamObject.has( "url" ) ) {
                    eventStreamModel.setStreamUrl( streamObject.getString( "url" ) );
                }

                // canComment and canLike default to true when absent, so a response without them
                // still allows both. Every other flag in this group defaults to false.
                eventStreamModel.setCanComment( streamObject.optBoolean( "canComment" , true ) );
                eventStreamModel.setCanLike( streamObject.optBoolean( "canLike" , true ) );
                eventStreamModel.setAllowFooter( streamObject.optBoolean( "allowFooter" , false ) );
                eventStreamModel.setApproved( streamObject.optBoolean( "isApproved" , false ) );
                eventStreamModel.setAuthorLiked( streamObject.optBoolean( "isAuthorLiked" , false ) );
                eventStreamModel.setCanShare( streamObject.optBoolean( "canShare" , false ) );
                eventStreamModel.setCanAddTask( streamObject.optBoolean( "canAddTask" , false ) );
                eventStreamModel.setAnonymousEnabled( streamObject.optBoolean( "isAnonymousEnabled" , false ) );
                eventStreamModel.setCanAnonymousComment( streamObject.optBoolean( "canAnonymousComment" , false ) );
                eventStreamModel.setShowDisableGuestComments( streamObject.optBoolean( "showDisableGuestComments" , false ) );

                // All event-specific data is read only when the "event" object exists; without it
                // those model fields keep their defaults.
                if ( streamObject.has( "event" ) ) {
                    JSONObject eventObject = streamObject.getJSONObject( "event" );

                    // Applied after the top-level reason, so this one wins. Example: top msg "A"
                    // and event msg "B" leave "B" on the model.
                    if ( eventObject.has( "reason" ) ) {
                        if ( eventObject.getJSONObject( "reason" ).has( "msg" ) ) {
                            eventStreamModel.setReasonMsg( eventObject.getJSONObject( "reason" ).getString( "msg" ) );
                        }
                        if ( eventObject.getJSONObject( "reason" ).has( "items" ) ) {
                            eventStreamModel.setReasonItem( eventObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                        }
                    }

                    if ( eventObject.has( "title" ) ) {
                        eventStreamModel.setTitle( eventObject.getString( "title" ) );
                    }

                    // Date and time parts are copied as separate ints without any range or
                    // consistency check between them.
                    if ( eventObject.has( "startDate" ) ) {
                        eventStreamModel.setStartDate( eventObject.getInt( "startDate" ) );
                    }

                    if ( eventObject.has( "endDate" ) ) {
                        eventStreamModel.setEndDate( eventObject.getInt( "endDate" ) );
                    }

                    if ( eventObject.has( "startDay" ) ) {
                        eventStreamModel.setStartDay( eventObject.getInt( "startDay" ) );
                    }

                    if ( eventObject.has( "endDay" ) ) {
                        eventStreamModel.setEndDay( eventObject.getInt( "endDay" ) );
                    }

                    if ( eventObject.has( "startMonth" ) ) {
                        eventStreamModel.setStartMonth( eventObject.getInt( "startMonth" ) );
                    }

                    if ( eventObject.has( "endMonth" ) ) {
                        eventStreamModel.setEndMonth( eventObject.getInt( "endMonth" ) );
                    }

                    if ( eventObject.has( "startYear" ) ) {
                        eventStreamModel.setStartYear( eventObject.getInt( "startYear" ) );
                    }

                    if ( eventObject.has( "endYear" ) ) {
                        eventStreamModel.setEndYear( eventObject.getInt( "endYear" ) );
                    }

                    if ( eventObject.has( "startMin" ) ) {
                        eventStreamModel.setStartMin( eventObject.getInt( "startMin" ) );
                    }

                    if ( eventObject.has( "endMin" ) ) {
                        eventStreamModel.setEndMin( eventObject.getInt( "endMin" ) );
                    }

                    if ( eventObject.has( "startHour" ) ) {
                        eventStreamModel.setStartHour( eventObject.getInt( "startHour" ) );
                    }

                    if ( eventObject.has( "endHour" ) ) {
                        eventStreamModel.setEndHour( eventObject.getInt( "endHour" ) );
                    }

                    if ( eventObject.has( "location" ) ) {
                        eventStreamModel.setLocation( eventObject.getString( "location" ) );
                    }
                    // When desc is a JSON array, the step below also stores it as an array,
                    // alongside whatever this setter received.
                    if ( eventObject.has( "desc" ) ) {
                        eventStreamModel.setDesc( eventObject.getString( "desc" ) );
                    }

                    // Only an array-valued desc reaches setDescArray, so a text description leaves
                    // the description array unset.
                    if ( eventObject.has( "desc" ) && eventObject.get( "desc" ) instanceof JSONArray ) {
                        eventStreamModel.setDescArray( eventObject.getJSONArray( "desc" ) );
                    }

                    // has() confirms the key exists, and optLong then turns a non-numeric value
                    // into 0 instead of throwing.
                    if ( eventObject.has( "startTime" ) ) {
                        eventStreamModel.setStartTimeLong( eventObject.optLong( "startTime" , 0) );
                    }

                    if ( eventObject.has( "endTime" ) ) {
                        eventStreamModel.setEndTimeLong( eventObject.optLong( "endTime" ,0) );
                    }

                    // An absent intervalDay is stored as -1. Only this parser sets that value; the
                    // showtime and meeting parsers leave the field untouched when the key is
                    // missing.
                    if ( eventObject.has( "intervalDay" ) ) {
                        eventStreamModel.setIntervalDay( eventObject.getInt( "intervalDay" ) );
                    } else {
                        eventStreamModel.setIntervalDay( -1 );
                    }

                    if ( eventObject.has( "intervalHour" ) ) {
                        eventStreamModel.setInterValHour( eventObject.getInt( "intervalHour" ) );
                    }

                    if ( eventObject.has( "intervalMinute" ) ) {
                        eventStreamModel.setIntervalMinute( eventObject.getInt( "intervalMinute" ) );
                    }

                    // Every event-level flag defaults to false when absent, so a missing
                    // permission reads as not allowed.
                    eventStreamModel.setRSVPAllowed( eventObject.optBoolean( "isRSVPAllowed" , false ) );
                    eventStreamModel.setEventStarted( eventObject.optBoolean( "isStarted" , false ) );
                    eventStreamModel.setEventExpired( eventObject.optBoolean( "isExpired" , false ) );
                    eventStreamModel.setCanRsvp( eventObject.optBoolean( "canRSVP" , false ) );
                    eventStreamModel.setHasReminder( eventObject.optBoolean( "hasReminder" , false ) );
                    eventStreamModel.setCanAddReminder( eventObject.optBoolean( "canAddReminder" , false ) );
                    eventStreamModel.setCanAddRepetition( eventObject.optBoolean( "canAddRepetition" , false ) );
                    eventStreamModel.setCanUpdateRepetition( eventObject.optBoolean( "canUpdateRepetition" , false ) );
                    eventStreamModel.setCanDeleteStream( eventObject.optBoolean( "canDelete" , false ) );
                    eventStreamModel.setPrivateEvent( eventObject.optBoolean( "isPrivateEvent" , false ) );
                    eventStreamModel.setCanEditStream( eventObject.optBoolean( "canEdit" , false ) );
                    eventStreamModel.setAllDay( eventObject.optBoolean( "isAllDay" , false ) );
                    // String values default to an empty string, not null, so callers can test them
                    // with isEmpty.
                    eventStreamModel.setEventInviteType( eventObject.optString( "eventInviteType" , "" ) );
                    eventStreamModel.setGoogleCalendarUrl( eventObject.optString( "googleCalendarUrl" , "" ) );
                    // This parser reads "formattedStartTime" and "formattedEndTime". The showtime
                    // and meeting parsers read the "fullformatted" keys instead.
                    eventStreamModel.setFormatedStartTime( eventObject.optString( "formattedStartTime" , "" ) );
                    eventStreamModel.setFormatedEndTime( eventObject.optString( "formattedEndTime" , "" ) );
                    eventStreamModel.setEventStartTime( eventObject.optString( "eventStartTime" , "" ) );
                    eventStreamModel.setEventEndTime( eventObject.optString( "eventEndTime" , "" ) );

                    // Per-field permissions from the nested fieldPermission object, each
                    // defaulting to false. The object is fetched again for every flag.
                    if ( eventObject.has( "fieldPermission" ) ) {
                        eventStreamModel.setCanAddDesc( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddDesc" , false ) );
                        eventStreamModel.setCanAddLocation( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddLocation" , false ) );
                        eventStreamModel.setCanAddEndTime( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddEndTime" , false ) );
                        eventStreamModel.setCanAddAssistant( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddAssistant" , false ) );
                        eventStreamModel.setCanAddInvitees( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddInvitees" , false ) );
                        eventStreamModel.setCanAttachment( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAttachment" , false ) );
                        // These two keys also exist one level up on the event object, but there
                        // they go through setCanAddRepetition and setCanAddReminder. The
                        // fieldPermission versions use separate setters ending in Field.
                        eventStreamModel.setCanAddRepetitionField( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddRepetition" , false ) );
                        eventStreamModel.setCanAddReminderField( eventObject.getJSONObject( "fieldPermission" ).optBoolean( "canAddReminder" , false ) );
                    }

                    // The event type object is stored as raw JSON without any further parsing.
                    if ( eventObject.has( "eventType" ) ) {
                        eventStreamModel.setEventTypeObject( eventObject.getJSONObject( "eventType" ) );
                    }


                    // optString with no fallback returns "" for an absent key, so a missing invite
                    // type takes neither branch and no invitees are stored.
                    if ( eventObject.optString( "eventInviteType" ).equals( "GROUP" ) ) {

                        // For GROUP invites, the invitedGroups array is stored as it is, but only
                        // when it has at least one element.
                        if ( eventObject.has( "participants" ) && eventObject.getJSONObject( "participants" ).has( "invitedGroups" ) ) {
                            if ( eventObject.getJSONObject( "participants" ).getJSONArray( "invitedGroups" ).length() > 0 ) {
                                eventStreamModel.setInvitedGroupsArray( eventObject.getJSONObject( "participants" ).getJSONArray( "invitedGroups" ) );
                            }
                        }

                    } else if ( eventObject.optString( "eventInviteType" ).equals( "CUSTOM" ) ) {

                        // For CUSTOM invites, the invitedUser object is taken from each list
                        // entry, and entries without one are skipped. Example:
                        // [{"invitedUser":{"id":"1"}},{"x":0}] becomes [{"id":"1"}]. The result is
                        // stored only when the source list was non-empty.
                        if ( eventObject.has( "invitedUserList" ) ) {
                            if ( eventObject.getJSONArray( "invitedUserList" ).length() > 0 ) {
                                JSONArray invitedMembersArray = new JSONArray();
                                for ( int i = 0; i < eventObject.getJSONArray( "invitedUserList" ).length(); i++ ) {
                                    if ( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) != null ) {
                                        invitedMembersArray.put( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) );
                                    }
                                }
                                eventStreamModel.setInvitedMembersArray( invitedMembersArray );
                            }
                        }

                        // For CUSTOM invites the groups are copied element by element. A
                        // non-object element throws and ends parsing here.
                        if ( eventObject.has( "participants" ) && eventObject.getJSONObject( "participants" ).has( "invitedGroups" ) ) {
                            if ( eventObject.getJSONObject( "participants" ).getJSONArray( "invitedGroups" ).length() > 0 ) {
                                JSONArray invitedGroups = new JSONArray();
                                for ( int i = 0; i < eventObject.getJSONObject( "participants" ).getJSONArray( "invitedGroups" ).length(); i++ ) {
                                    invitedGroups.put( eventObject.getJSONObject( "participants" ).getJSONArray( "invitedGroups" ).getJSONObject( i ) );
                                }
                                eventStreamModel.setInvitedGroupsArray( invitedGroups );
                            }

                        }
                    }

                    // RSVP lists are stored for every invite type, each only when its key is
                    // present.
                    if ( eventObject.has( "participants" ) ) {
                        if ( eventObject.getJSONObject( "participants" ).has( "yesUsers" ) ) {
                            eventStreamModel.setYesUsersArray( eventObject.getJSONObject( "participants" ).getJSONArray( "yesUsers" ) );
                        }
                        if ( eventObject.getJSONObject( "participants" ).has( "maybeUsers" ) ) {
                            eventStreamModel.setMaybeUsersArray( eventObject.getJSONObject( "participants" ).getJSONArray( "maybeUsers" ) );
                        }
                        if ( eventObject.getJSONObject( "participants" ).has( "noUsers" ) ) {
                            eventStreamModel.setNoUsersArray( eventObject.getJSONObject( "participants" ).getJSONArray( "noUsers" ) );
                        }
                        if ( eventObject.getJSONObject( "participants" ).has( "pendingUsers" ) ) {
                            eventStreamModel.setPendingUsersArray( eventObject.getJSONObject( "participants" ).getJSONArray( "pendingUsers" ) );
                        }

                    }

                    // Shared users become the assistants array only when the list has at least one
                    // entry.
                    if ( eventObject.has( "sharedUserList" ) ) {
                        if ( eventObject.getJSONArray( "sharedUserList" ).length() > 0 ) {
                            eventStreamModel.setAssistantsArray( eventObject.getJSONArray( "sharedUserList" ) );
                        }
                    }

                    // The repetition rule is stored as raw JSON.
                    if ( eventObject.has( "repetition" ) ) {
                        eventStreamModel.setRepetitionObject( eventObject.getJSONObject( "repetition" ) );
                    }

                    // status is read as an int; a non-numeric value throws at this point.
                    if ( eventObject.has( "status" ) ) {
                        eventStreamModel.setStatus( eventObject.getInt( "status" ) );
                    }

                }

                // Runs after every flag has been read, so it sees the parsed values. Example:
                // canShare false and canAddTask true give canShowOption true; both false give
                // false.
                if ( eventStreamModel.isCanShare() || eventStreamModel.isCanAddTask() ) {
                    eventStreamModel.setCanShowOption( true );
                } else {
                    eventStreamModel.setCanShowOption( false );
                }


            } catch ( Exception e ) {
                // The model built so far is still returned below, so a parse failure shows up as
                // missing fields rather than a null result.
                PrintStackTrack.printStackTrack( e );
            }

            return eventStreamModel;
        }

        return null;
    }
    /**
     * Parses a showtime stream object, following the event parser with these differences: the
     * first image doubles as the ppt object; preview comments go through CommentsController;
     * fields differ (canJoin, canLaunch, canResume, deliveryMode, presenterUrl, joinURL); and
     * invited users are read regardless of invite type. Returns null only for null input, and
     * otherwise the model as filled up to the first exception.
     */
    private ShowtimeEventModel setShowTimeEventModel ( JSONObject streamObject ) {

        if ( streamObject != null ) {
            ShowtimeEventModel showtimeEventModel = new ShowtimeEventModel();
            try {

                if ( streamObject.has( "id" ) ) {
                    showtimeEventModel.setStreamId( streamObject.getString( "id" ) );
                }

                // An absent "type" becomes "SHOWTIME_EVENT", matching the switch value that routes
                // here.
                showtimeEventModel.setStreamType( streamObject.optString( "type" , "SHOWTIME_EVENT" ) );

                if ( streamObject.has( "formatedTime" ) ) {
                    showtimeEventModel.setStreamFormatedTime( streamObject.getString( "formatedTime" ) );
                }

                if ( streamObject.has( "time" ) ) {
                    showtimeEventModel.setFormattedTimeLong( streamObject.getLong( "time" ) );
                }

                // Unlike the event parser, hasCustomImg is not read here, so the author image flag
                // keeps its model default.
                if ( streamObject.has( "userDetails" ) ) {
                    if ( streamObject.getJSONObject( "userDetails" ).has( "zuid" ) ) {
                        showtimeEventModel.setStreamAuthorId( streamObject.getJSONObject( "userDetails" ).getString( "zuid" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "name" ) ) {
                        showtimeEventModel.setStreamAuthorName( streamObject.getJSONObject( "userDetails" ).getString( "name" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "type" ) ) {
                        showtimeEventModel.setStreamAuthorType( streamObject.getJSONObject( "userDetails" ).getString( "type" ) );
                    }
                }

                // Only the partition id and name are read here; partition type is not copied for
                // showtime items.
                if ( streamObject.has( "partition" ) ) {
                    if ( streamObject.getJSONObject( "partition" ).has( "id" ) ) {
                        showtimeEventModel.setPartitionId( streamObject.getJSONObject( "partition" ).getString( "id" ) );
                    }
                    if ( streamObject.getJSONObject( "partition" ).has( "name" ) ) {
                        showtimeEventModel.setPartitionName( streamObject.getJSONObject( "partition" ).getString( "name" ) );
                    }
                }

                if ( streamObject.has( "reason" ) ) {
                    if ( streamObject.getJSONObject( "reason" ).has( "msg" ) ) {
                        showtimeEventModel.setReasonMsg( streamObject.getJSONObject( "reason" ).getString( "msg" ) );
                    }
                    if ( streamObject.getJSONObject( "reason" ).has( "items" ) ) {
                        showtimeEventModel.setReasonItem( streamObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                    }
                }

                if ( streamObject.has( "images" ) && streamObject.get( "images" ) instanceof JSONArray ) {
                    // With at least one image, the first array element is also kept as the ppt
                    // object. Example: [{a},{b}] sets ppt to {a} and still stores both images. An
                    // empty array sets only the images.
                    if ( streamObject.getJSONArray( "images" ).length() >= 1 ) {
                        // getJSONObject throws if the first element is not an object, and parsing
                        // ends before the images array is stored.
                        showtimeEventModel.setPptObject( streamObject.getJSONArray( "images" ).getJSONObject( 0 ) );
                    }
                    showtimeEventModel.setImages( streamObject.getJSONArray( "images" ) );
                }

                if ( streamObject.has( "attachments" ) && streamObject.get( "attachments" ) instanceof JSONArray ) {
                    showtimeEventModel.setFileAttachments( streamObject.getJSONArray( "attachments" ) );
                }

                if ( streamObject.has( "uniqueViewCount" ) ) {
                    showtimeEventModel.setUniqueViewCount( streamObject.getInt( "uniqueViewCount" ) );
                }

                if ( streamObject.has( "viewCount" ) ) {
                    showtimeEventModel.setViewCount( streamObject.getInt( "viewCount" ) );
                }

                if ( streamObject.has( "likeCount" ) ) {
                    showtimeEventModel.setLikeCount( streamObject.getInt( "likeCount" ) );
                }

                if ( streamObject.has( "commentCount" ) ) {
                    showtimeEventModel.setCommentCount( streamObject.getInt( "commentCount" ) );
                }

                if ( streamObject.has( "likes" ) ) {
                    showtimeEventModel.setLikesArray( streamObject.getJSONArray( "likes" ) );
                }

                if ( streamObject.has( "reactions" ) ) {
                    showtimeEventModel.setReactionsArray( streamObject.getJSONArray( "reactions" ) );
                }

                // Each preview comment is parsed twice: Gson maps it to a CommentsModel, and the
                // raw object plus that model go to CommentsController.setCommentObject. The
                // returned values are collected in commentsList.
                if ( streamObject.has( "comments" ) ) {
                    ArrayList commentsList = new ArrayList<>();
                    // One controller is built before the loop with this instance's context, id,
                    // type and callback, and is reused for every comment.
                    CommentsController commentsController = new CommentsController( context , streamId , streamType , callBackJSONObject );
                    for ( int i = 0 ; i < streamObject.getJSONArray( "comments" ).length() ; i++ ) {
                        Gson gson = new Gson();
                        // A malformed comment makes Gson throw, which ends parsing of the whole
                        // stream object, and all later fields stay unset.
                        CommentsModel previewCommentModel = gson.fromJson( (streamObject.getJSONArray( "comments" ).getJSONObject( i )).toString() , CommentsModel.class );
                        JSONObject commentObject = streamObject.getJSONArray( "comments" ).getJSONObject( i );
                        commentsList.add( commentsController.setCommentObject( commentObject , previewCommentModel ) );
                    }
                }

                if ( streamObject.has( "reactionType" ) ) {
                    showtimeEventModel.setLikeType( streamObject.getString( "reactionType" ) );
                }

                if ( streamObject.has( "url" ) ) {
                    showtimeEventModel.setStreamUrl( streamObject.getString( "url" ) );
                }

                // Anonymous and guest-comment flags default to false when absent.
                showtimeEventModel.setAnonymousEnabled( streamObject.optBoolean( "isAnonymousEnabled" , false ) );
                showtimeEventModel.setCanAnonymousComment( streamObject.optBoolean( "canAnonymousComment" , false ) );
                showtimeEventModel.setShowDisableGuestComments( streamObject.optBoolean( "showDisableGuestComments" , false ) );

                // As in the event parser, canComment and canLike default to true and the remaining
                // flags to false.
                showtimeEventModel.setCanComment( streamObject.optBoolean( "canComment" , true ) );
                showtimeEventModel.setCanLike( streamObject.optBoolean( "canLike" , true ) );
                showtimeEventModel.setAllowFooter( streamObject.optBoolean( "allowFooter" , false ) );
                showtimeEventModel.setApproved( streamObject.optBoolean( "isApproved" , false ) );
                showtimeEventModel.setAuthorLiked( streamObject.optBoolean( "isAuthorLiked" , false ) );
                showtimeEventModel.setCanShare( streamObject.optBoolean( "canShare" , false ) );
                showtimeEventModel.setCanAddTask( streamObject.optBoolean( "canAddTask" , false ) );

                // Event details are read only when the nested "event" object exists.
                if ( streamObject.has( "event" ) ) {
                    JSONObject eventObject = streamObject.getJSONObject( "event" );

                    // Overrides the top-level reason when present, as in the event parser.
                    if ( eventObject.has( "reason" ) ) {
                        if ( eventObject.getJSONObject( "reason" ).has( "msg" ) ) {
                            showtimeEventModel.setReasonMsg( eventObject.getJSONObject( "reason" ).getString( "msg" ) );
                        }
                        if ( eventObject.getJSONObject( "reason" ).has( "items" ) ) {
                            showtimeEventModel.setReasonItem( eventObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                        }
                    }

                    if ( eventObject.has( "title" ) ) {
                        showtimeEventModel.setTitle( eventObject.getString( "title" ) );
                    }

                    if ( eventObject.has( "startDate" ) ) {
                        showtimeEventModel.setStartDate( eventObject.getInt( "startDate" ) );
                    }

                    if ( eventObject.has( "endDate" ) ) {
                        showtimeEventModel.setEndDate( eventObject.getInt( "endDate" ) );
                    }

                    if ( eventObject.has( "startDay" ) ) {
                        showtimeEventModel.setStartDay( eventObject.getInt( "startDay" ) );
                    }

                    if ( eventObject.has( "endDay" ) ) {
                        showtimeEventModel.setEndDay( eventObject.getInt( "endDay" ) );
                    }

                    if ( eventObject.has( "startMonth" ) ) {
                        showtimeEventModel.setStartMonth( eventObject.getInt( "startMonth" ) );
                    }

                    if ( eventObject.has( "endMonth" ) ) {
                        showtimeEventModel.setEndMonth( eventObject.getInt( "endMonth" ) );
                    }

                    if ( eventObject.has( "startYear" ) ) {
                        showtimeEventModel.setStartYear( eventObject.getInt( "startYear" ) );
                    }

                    if ( eventObject.has( "endYear" ) ) {
                        showtimeEventModel.setEndYear( eventObject.getInt( "endYear" ) );
                    }

                    if ( eventObject.has( "startMin" ) ) {
                        showtimeEventModel.setStartMin( eventObject.getInt( "startMin" ) );
                    }

                    if ( eventObject.has( "endMin" ) ) {
                        showtimeEventModel.setEndMin( eventObject.getInt( "endMin" ) );
                    }

                    if ( eventObject.has( "startHour" ) ) {
                        showtimeEventModel.setStartHour( eventObject.getInt( "startHour" ) );
                    }

                    if ( eventObject.has( "endHour" ) ) {
                        showtimeEventModel.setEndHour( eventObject.getInt( "endHour" ) );
                    }

                    if ( eventObject.has( "location" ) ) {
                        showtimeEventModel.setLocation( eventObject.getString( "location" ) );
                    }
                    // Desc is read only as a string here; there is no array handling as in the
                    // event parser.
                    if ( eventObject.has( "desc" ) ) {
                        showtimeEventModel.setDesc( eventObject.getString( "desc" ) );
                    }

                    // Unlike the event parser, an absent intervalDay is not replaced by -1 here.
                    if ( eventObject.has( "intervalDay" ) ) {
                        showtimeEventModel.setIntervalDay( eventObject.getInt( "intervalDay" ) );
                    }

                    if ( eventObject.has( "intervalHour" ) ) {
                        showtimeEventModel.setInterValHour( eventObject.getInt( "intervalHour" ) );
                    }

                    if ( eventObject.has( "intervalMinute" ) ) {
                        showtimeEventModel.setIntervalMinute( eventObject.getInt( "intervalMinute" ) );
                    }


                    // Session actions; each defaults to false when absent.
                    showtimeEventModel.setCanJoin( eventObject.optBoolean( "canJoin" , false ) );
                    showtimeEventModel.setCanLaunch( eventObject.optBoolean( "canLaunch" , false ) );
                    showtimeEventModel.setCanResume( eventObject.optBoolean( "canResume" , false ) );
                    showtimeEventModel.setCanDeleteStream( eventObject.optBoolean( "canDelete" , false ) );
                    showtimeEventModel.setPrivateEvent( eventObject.optBoolean( "isPrivateEvent" , false ) );
                    showtimeEventModel.setCanEditStream( eventObject.optBoolean( "canEdit" , false ) );
                    showtimeEventModel.setEventInviteType( eventObject.optString( "eventInviteType" , "" ) );
                    showtimeEventModel.setGoogleCalendarUrl( eventObject.optString( "googleCalendarUrl" , "" ) );
                    // Start and end text come from the "fullformatted" keys, not the
                    // "formattedStartTime" keys the event parser uses.
                    showtimeEventModel.setFormatedStartTime( eventObject.optString( "fullformattedStartTime" , "" ) );
                    showtimeEventModel.setFormatedEndTime( eventObject.optString( "fullformattedEndTime" , "" ) );
                    // The server's "deliveryMode" is stored as the session type, defaulting to an
                    // empty string.
                    showtimeEventModel.setSessionType( eventObject.optString( "deliveryMode" , "" ) );
                    showtimeEventModel.setPresenterUrl( eventObject.optString( "presenterUrl" , "" ) );
                    // The server key is "joinURL" with capitals here, while the meeting parser
                    // reads "joinUrl".
                    showtimeEventModel.setJoinUrl( eventObject.optString( "joinURL" , "" ) );

                    // Invited users are collected for every invite type, with no GROUP or CUSTOM
                    // branching, skipping list entries that lack an invitedUser object.
                    if ( eventObject.has( "invitedUserList" ) ) {
                        if ( eventObject.getJSONArray( "invitedUserList" ).length() > 0 ) {
                            JSONArray invitedMembersArray = new JSONArray();
                            for ( int i = 0; i < eventObject.getJSONArray( "invitedUserList" ).length(); i++ ) {
                                if ( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) != null ) {
                                    invitedMembersArray.put( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) );
                                }
                            }
                            showtimeEventModel.setInvitedMembersArray( invitedMembersArray );
                        }
                    }

                }

                // Derived after all flags are read: true when sharing or adding a task is allowed.
                if ( showtimeEventModel.isCanShare() || showtimeEventModel.isCanAddTask() ) {
                    showtimeEventModel.setCanShowOption( true );
                } else {
                    showtimeEventModel.setCanShowOption( false );
                }

            } catch ( Exception e ) {
                // The partly filled showtime model is still returned after the exception is
                // logged.
                PrintStackTrack.printStackTrack( e );
            }

            return showtimeEventModel;
        }
        return null;

    }
    /**
     * Parses a meeting stream object in two parts: shared stream and event fields as in the other
     * parsers, then join, start, audio and recording data from a separate "meeting" object.
     * Returns null only for null input, and otherwise the model as filled up to the first
     * exception.
     */
    private MeetingEventModel setMeetingEventModel ( JSONObject streamObject ) {

        if ( streamObject != null ) {
            MeetingEventModel meetingEventModel = new MeetingEventModel();
            try {

                if ( streamObject.has( "id" ) ) {
                    meetingEventModel.setStreamId( streamObject.getString( "id" ) );
                }

                // An absent "type" becomes "MEETING_EVENT", matching the switch value that routes
                // here.
                meetingEventModel.setStreamType( streamObject.optString( "type" , "MEETING_EVENT" ) );

                if ( streamObject.has( "formatedTime" ) ) {
                    meetingEventModel.setStreamFormatedTime( streamObject.getString( "formatedTime" ) );
                }

                if ( streamObject.has( "time" ) ) {
                    meetingEventModel.setFormattedTimeLong( streamObject.getLong( "time" ) );
                }

                if ( streamObject.has( "userDetails" ) ) {
                    if ( streamObject.getJSONObject( "userDetails" ).has( "zuid" ) ) {
                        meetingEventModel.setStreamAuthorId( streamObject.getJSONObject( "userDetails" ).getString( "zuid" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "name" ) ) {
                        meetingEventModel.setStreamAuthorName( streamObject.getJSONObject( "userDetails" ).getString( "name" ) );
                    }
                    if ( streamObject.getJSONObject( "userDetails" ).has( "type" ) ) {
                        meetingEventModel.setStreamAuthorType( streamObject.getJSONObject( "userDetails" ).getString( "type" ) );
                    }
                }

                if ( streamObject.has( "partition" ) ) {
                    if ( streamObject.getJSONObject( "partition" ).has( "id" ) ) {
                        meetingEventModel.setPartitionId( streamObject.getJSONObject( "partition" ).getString( "id" ) );
                    }
                    if ( streamObject.getJSONObject( "partition" ).has( "name" ) ) {
                        meetingEventModel.setPartitionName( streamObject.getJSONObject( "partition" ).getString( "name" ) );
                    }
                }

                if ( streamObject.has( "reason" ) ) {
                    if ( streamObject.getJSONObject( "reason" ).has( "msg" ) ) {
                        meetingEventModel.setReasonMsg( streamObject.getJSONObject( "reason" ).getString( "msg" ) );
                    }
                    if ( streamObject.getJSONObject( "reason" ).has( "items" ) ) {
                        meetingEventModel.setReasonItem( streamObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                    }
                }

                // Images and attachments are stored only when their values are JSON arrays; there
                // is no ppt object for meetings.
                if ( streamObject.has( "images" ) && streamObject.get( "images" ) instanceof JSONArray ) {
                    meetingEventModel.setImages( streamObject.getJSONArray( "images" ) );
                }

                if ( streamObject.has( "attachments" ) && streamObject.get( "attachments" ) instanceof JSONArray ) {
                    meetingEventModel.setFileAttachments( streamObject.getJSONArray( "attachments" ) );
                }

                if ( streamObject.has( "uniqueViewCount" ) ) {
                    meetingEventModel.setUniqueViewCount( streamObject.getInt( "uniqueViewCount" ) );
                }

                if ( streamObject.has( "viewCount" ) ) {
                    meetingEventModel.setViewCount( streamObject.getInt( "viewCount" ) );
                }

                // Counts use getInt, so a non-numeric value throws and the remaining keys are not
                // parsed.
                if ( streamObject.has( "likeCount" ) ) {
                    meetingEventModel.setLikeCount( streamObject.getInt( "likeCount" ) );
                }

                if ( streamObject.has( "commentCount" ) ) {
                    meetingEventModel.setCommentCount( streamObject.getInt( "commentCount" ) );
                }

                if ( streamObject.has( "likes" ) ) {
                    meetingEventModel.setLikesArray( streamObject.getJSONArray( "likes" ) );
                }

                if ( streamObject.has( "reactions" ) ) {
                    meetingEventModel.setReactionsArray( streamObject.getJSONArray( "reactions" ) );
                }

                if ( streamObject.has( "reactionType" ) ) {
                    meetingEventModel.setLikeType( streamObject.getString( "reactionType" ) );
                }

                if ( streamObject.has( "url" ) ) {
                    meetingEventModel.setStreamUrl( streamObject.getString( "url" ) );
                }

                // Anonymous and guest flags default to false; canComment and canLike below default
                // to true.
                meetingEventModel.setAnonymousEnabled( streamObject.optBoolean( "isAnonymousEnabled" , false ) );
                meetingEventModel.setCanAnonymousComment( streamObject.optBoolean( "canAnonymousComment" , false ) );
                meetingEventModel.setShowDisableGuestComments( streamObject.optBoolean( "showDisableGuestComments" , false ) );

                meetingEventModel.setCanComment( streamObject.optBoolean( "canComment" , true ) );
                meetingEventModel.setCanLike( streamObject.optBoolean( "canLike" , true ) );
                meetingEventModel.setAllowFooter( streamObject.optBoolean( "allowFooter" , false ) );
                meetingEventModel.setApproved( streamObject.optBoolean( "isApproved" , false ) );
                meetingEventModel.setAuthorLiked( streamObject.optBoolean( "isAuthorLiked" , false ) );
                meetingEventModel.setCanShare( streamObject.optBoolean( "canShare" , false ) );
                meetingEventModel.setCanAddTask( streamObject.optBoolean( "canAddTask" , false ) );

                // The meeting's event object is read for scheduling and permission data only; the
                // actual meeting links come from "meeting" further down.
                if ( streamObject.has( "event" ) ) {
                    JSONObject eventObject = streamObject.getJSONObject( "event" );

                    // As in the other parsers, an event-level reason overwrites the top-level one.
                    if ( eventObject.has( "reason" ) ) {
                        if ( eventObject.getJSONObject( "reason" ).has( "msg" ) ) {
                            meetingEventModel.setReasonMsg( eventObject.getJSONObject( "reason" ).getString( "msg" ) );
                        }
                        if ( eventObject.getJSONObject( "reason" ).has( "items" ) ) {
                            meetingEventModel.setReasonItem( eventObject.getJSONObject( "reason" ).getJSONObject( "items" ) );
                        }
                    }

                    if ( eventObject.has( "title" ) ) {
                        meetingEventModel.setTitle( eventObject.getString( "title" ) );
                    }

                    if ( eventObject.has( "startDate" ) ) {
                        meetingEventModel.setStartDate( eventObject.getInt( "startDate" ) );
                    }

                    if ( eventObject.has( "endDate" ) ) {
                        meetingEventModel.setEndDate( eventObject.getInt( "endDate" ) );
                    }

                    if ( eventObject.has( "startDay" ) ) {
                        meetingEventModel.setStartDay( eventObject.getInt( "startDay" ) );
                    }

                    if ( eventObject.has( "endDay" ) ) {
                        meetingEventModel.setEndDay( eventObject.getInt( "endDay" ) );
                    }

                    if ( eventObject.has( "startMonth" ) ) {
                        meetingEventModel.setStartMonth( eventObject.getInt( "startMonth" ) );
                    }

                    if ( eventObject.has( "endMonth" ) ) {
                        meetingEventModel.setEndMonth( eventObject.getInt( "endMonth" ) );
                    }

                    if ( eventObject.has( "startYear" ) ) {
                        meetingEventModel.setStartYear( eventObject.getInt( "startYear" ) );
                    }

                    if ( eventObject.has( "endYear" ) ) {
                        meetingEventModel.setEndYear( eventObject.getInt( "endYear" ) );
                    }

                    if ( eventObject.has( "startMin" ) ) {
                        meetingEventModel.setStartMin( eventObject.getInt( "startMin" ) );
                    }

                    if ( eventObject.has( "endMin" ) ) {
                        meetingEventModel.setEndMin( eventObject.getInt( "endMin" ) );
                    }

                    if ( eventObject.has( "startHour" ) ) {
                        meetingEventModel.setStartHour( eventObject.getInt( "startHour" ) );
                    }

                    if ( eventObject.has( "endHour" ) ) {
                        meetingEventModel.setEndHour( eventObject.getInt( "endHour" ) );
                    }

                    if ( eventObject.has( "location" ) ) {
                        meetingEventModel.setLocation( eventObject.getString( "location" ) );
                    }
                    if ( eventObject.has( "desc" ) ) {
                        meetingEventModel.setDesc( eventObject.getString( "desc" ) );
                    }

                    // As with showtime, an absent intervalDay leaves the field at its model
                    // default.
                    if ( eventObject.has( "intervalDay" ) ) {
                        meetingEventModel.setIntervalDay( eventObject.getInt( "intervalDay" ) );
                    }

                    if ( eventObject.has( "intervalHour" ) ) {
                        meetingEventModel.setInterValHour( eventObject.getInt( "intervalHour" ) );
                    }

                    if ( eventObject.has( "intervalMinute" ) ) {
                        meetingEventModel.setIntervalMinute( eventObject.getInt( "intervalMinute" ) );
                    }

                    // Only reminder, delete, privacy and edit flags are read for meetings, each
                    // defaulting to false.
                    meetingEventModel.setHasReminder( eventObject.optBoolean( "hasReminder" , false ) );
                    meetingEventModel.setCanAddReminder( eventObject.optBoolean( "canAddReminder" , false ) );
                    meetingEventModel.setCanDeleteStream( eventObject.optBoolean( "canDelete" , false ) );
                    meetingEventModel.setPrivateEvent( eventObject.optBoolean( "isPrivateEvent" , false ) );
                    meetingEventModel.setCanEditStream( eventObject.optBoolean( "canEdit" , false ) );
                    meetingEventModel.setEventInviteType( eventObject.optString( "eventInviteType" , "" ) );
                    meetingEventModel.setGoogleCalendarUrl( eventObject.optString( "googleCalendarUrl" , "" ) );
                    // Like the showtime parser, this reads the "fullformatted" start and end keys.
                    meetingEventModel.setFormatedStartTime( eventObject.optString( "fullformattedStartTime" , "" ) );
                    meetingEventModel.setFormatedEndTime( eventObject.optString( "fullformattedEndTime" , "" ) );

                    // Invited users are collected as in the showtime parser, skipping entries with
                    // no invitedUser object and storing nothing for an empty list.
                    if ( eventObject.has( "invitedUserList" ) ) {
                        if ( eventObject.getJSONArray( "invitedUserList" ).length() > 0 ) {
                            JSONArray invitedMembersArray = new JSONArray();
                            for ( int i = 0; i < eventObject.getJSONArray( "invitedUserList" ).length(); i++ ) {
                                if ( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) != null ) {
                                    invitedMembersArray.put( eventObject.getJSONArray( "invitedUserList" ).getJSONObject( i ).optJSONObject( "invitedUser" ) );
                                }
                            }
                            meetingEventModel.setInvitedMembersArray( invitedMembersArray );
                        }
                    }

                }

                // Meeting data lives in a top-level "meeting" object, not inside "event". The
                // local variable named eventObject holds that meeting object.
                if ( streamObject.has( "meeting" ) ) {
                    JSONObject eventObject = streamObject.getJSONObject( "meeting" );

                    meetingEventModel.setCanJoin( eventObject.optBoolean( "canJoin" , false ) );
                    meetingEventModel.setCanStart( eventObject.optBoolean( "canStart" , false ) );
                    // The server key is "joinUrl" in lower-camel case here, unlike showtime's
                    // "joinURL".
                    meetingEventModel.setJoinUrl( eventObject.optString( "joinUrl" , "" ) );
                    meetingEventModel.setStartUrl( eventObject.optString( "startUrl" , "" ) );
                    // audioType falls back to -1 when absent or non-numeric.
                    meetingEventModel.setAudioType( eventObject.optInt( "audioType" , -1 ) );
                    meetingEventModel.setAudioDetail( eventObject.optString( "audioDetails" , "" ) );
                    meetingEventModel.setAudioTypeValue( eventObject.optString( "audioTypeVal" , "" ) );
                    meetingEventModel.setDuration( eventObject.optString( "duration" , "" ) );

                    // Each recording becomes a video content object with its embedUrl used for
                    // both src and embedVideoUrl. Example: [{"embedUrl":"u"}] becomes
                    // [{"contentType":"video","src":"u","embedVideoUrl":"u"}].
                    if ( eventObject.has( "recordings" ) ) {
                        JSONArray recordingsArray = new JSONArray();
                        for ( int i = 0; i < eventObject.getJSONArray( "recordings" ).length(); i++ ) {
                            JSONObject recordingsObject = new JSONObject();
                            recordingsObject.put( "contentType" , "video" );
                            // getString throws when a recording lacks embedUrl. The recordings
                            // array is then never stored, and canShowOption below is not set
                            // either.
                            recordingsObject.put( "src" , eventObject.getJSONArray( "recordings" ).getJSONObject( i ).getString( "embedUrl" ) );
                            recordingsObject.put( "embedVideoUrl" , eventObject.getJSONArray( "recordings" ).getJSONObject( i ).getString( "embedUrl" ) );
                            recordingsArray.put( recordingsObject );
                        }
                        meetingEventModel.setRecordingsArray( recordingsArray );
                    }

                }

                // Derived last from the two parsed flags: either one being true shows the options.
                if ( meetingEventModel.isCanShare() || meetingEventModel.isCanAddTask() ) {
                    meetingEventModel.setCanShowOption( true );
                } else {
                    meetingEventModel.setCanShowOption( false );
                }

            } catch ( Exception e ) {
                // The partly filled meeting model is still returned after the exception is logged.
                PrintStackTrack.printStackTrack( e );
            }

            return meetingEventModel;


        }

        return null;

    }

    /**
     * Replaces the stored event model. Later calls to getEventStreamModel return this value until
     * another successful "EVENT" response overwrites it.
     */
    void setEventStreamModel ( EventStreamModel eventStreamModel ) {
        this.eventStreamModel = eventStreamModel;
    }

    /**
     * Returns null until a successful "EVENT" response or setEventStreamModel has stored a model.
     */
    EventStreamModel getEventStreamModel () {
        return eventStreamModel;

    }
    /**
     * Returns null until a successful "SHOWTIME_EVENT" response has been parsed.
     */
    ShowtimeEventModel getShowtimeEventModel () {
        return showtimeEventModel;

    }
    /**
     * Returns null until a successful "MEETING_EVENT" response has been parsed.
     */
    MeetingEventModel getMeetingEventModel () {
        return meetingEventModel;

    }

    /**
     * Changes the id used by the next callEventStreamApi call and by any CommentsController built
     * during showtime parsing after this point.
     */
    public void setStreamId (String streamId) {
        this.streamId = streamId;
    }

    /**
     * Returns the type that decides which parser and which getter apply to the next response.
     */
    public String getStreamType () {
        return streamType;
    }

    /**
     * Takes effect for the next response handled. A request already in flight is parsed with
     * whatever type is set when its response arrives.
     */
    public void setStreamType (String streamType) {
        this.streamType = streamType;
    }


}
