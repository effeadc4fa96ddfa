/*
 * Fetches and posts index-screen data over HTTP. Each method fills RequestParams, starts an
 * asynchronous call through RestClient, and its JsonHttpResponseHandler pulls one named field out
 * of the JSON reply, maps it with the shared ObjectMapper and passes the typed result to the
 * caller's callback. Every failure ends in the callback's onDataNotAvailable: a missing field, a
 * mapping that throws, or any of the three onFailure overloads firing. The onFailure paths also
 * hand the status code and error message to RestClient.doResponseError. Results arrive later
 * through the callback, never as return values, so no data is available when a method returns.
 */
package com.pelmevik.bosch.index.model;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.index.IndexContract;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.bean.ReplyNotice;
import com.pelmevik.bosch.index.bean.UploadFile;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexModel implements IndexContract.IndexModel {

    /**
     * Passed to every RestClient call and to doResponseError, and held for the model's lifetime.
     */
    private Context mContext;
    /**
     * Shared by all handlers of this instance; it is built once in the constructor and only read
     * afterwards.
     */
    private ObjectMapper mMapper;

    public IndexModel(Context context){
        mContext = context;
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            // Lets the beans skip JSON fields they have no property for. Without this, any extra
            // server field would make readValue throw and turn a good reply into
            // onDataNotAvailable.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    @Override
    public void getLatestNotes(Integer top, final IndexContract.loadLatestNotesCallBack callBack) {
        // Throws NullPointerException at the call site, before any request is sent, instead of
        // failing later inside the asynchronous handler.
        Preconditions.checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("top" , 1);
        // The handler methods run when the reply arrives, after getLatestNotes has already
        // returned.
        RestClient.get(mContext, "/GetLatestNotes.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // If a key is absent or the JSON does not map, the exception is printed and
                // reported through onDataNotAvailable.
                try {
                    String data = response.getString("noteList");
                    String replay = response.getString("replyList");
                    // Both lists must parse before the callback runs. If the reply list fails, the
                    // notes already parsed are dropped and only onDataNotAvailable is called.
                    List<PersonalUserNotes> notesList = mMapper.readValue(data, new TypeReference<List<PersonalUserNotes>>(){});
                    List<ReplyNotice> replyNotices = mMapper.readValue(replay, new TypeReference<List<ReplyNotice>>() {});
                    callBack.onLatestNotesLoaded(notesList, replyNotices);
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            // The three onFailure overloads cover error bodies that parse as a JSON object, as a
            // JSON array, or not as JSON at all, and all three react the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The callback is told first; then doResponseError gets the status code and the
                // throwable's message.
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void getReplyList(Integer lastId, Integer pageSize, final IndexContract.loadReplyListCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params = new RequestParams();
        // The paging values are sent unchanged with the request.
        params.put("lastId" , lastId);
        params.put("pageSize" , pageSize);
        RestClient.get(mContext, "/GetReplyList.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // Parse failures are printed and reported through onDataNotAvailable, so the
                // presenter's loading state ends.
                try {
                    String data = response.getString("replyList");
                    // An empty JSON array yields an empty list, which still goes to
                    // onReplyListLoaded rather than onDataNotAvailable.
                    List<ReplyChat> replyChats = mMapper.readValue(data, new TypeReference<List<ReplyChat>>(){});
                    callBack.onReplyListLoaded(replyChats);
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }
        });
    }

    /**
     * Sends one dialog entry and reports the server's verdict together with a local timestamp. The
     * caller's type is echoed back to the callback unchanged, which is why it is final.
     */
    @Override
    public void submitDialog(String content, final Integer type, Integer timeLength, Integer qId, final IndexContract.submitDialogCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("content" , content);
        params.put("type" , type);
        params.put("timeLength" , timeLength);
        params.put("qId" , qId);

        RestClient.get(mContext, "/SubmitDialog.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    // Any nonzero result counts as success: 1 or -1 gives true and 0 gives false.
                    // A missing or non-numeric result throws and goes to onDataNotAvailable.
                    boolean result = response.getInt("result") != 0 ? true : false;
                    String msg = response.getString("msg");
                    // This local qId shadows the parameter, so the callback receives the id from
                    // the reply, not the one that was sent.
                    Integer qId = response.getInt("qId");
                    // The timestamp is taken on the device when the reply is handled, not when the
                    // request was sent. It is formatted to the minute as year-month-day
                    // hour:minute.
                    Date now = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    callBack.onDialogSubmitted(result, msg, qId, type, sdf.format(now));
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void uploadDialog(final String content, final Integer type, final Integer timeLength, final Integer qId, final IndexContract.uploadDialogCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params = new RequestParams();
        // Here content is a local file path, not text; the file is attached under the form field
        // named file.
        File file = new File(content);
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The request goes to Constant.UPLOAD_URL through RestClient.uploadFile instead of to a
        // relative path through RestClient.get.
        RestClient.uploadFile(mContext, com.pelmevik.bosch.common.util.Constant.UPLOAD_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    String data = response.getString("DataList");
                    // DataList is mapped to a single UploadFile object, not a list.
                    UploadFile uploadFile = mMapper.readValue(data, UploadFile.class);
                    // The URL is built by plain concatenation with no separator added, so either
                    // UPLOAD_BASE_URL or the returned path must supply the slash between them.
                    String photoUrl = com.pelmevik.bosch.common.util.Constant.UPLOAD_BASE_URL + uploadFile.getConvertfileurl();
                    // result is always true on this path. The local path and the caller's type,
                    // timeLength and qId are passed back unchanged alongside the server URL and
                    // file name.
                    callBack.onDialogUploaded(true, content, photoUrl, uploadFile.getFileName(), type, timeLength, qId);
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }
        });
    }

    /**
     * Sends an empty parameter set and expects the reply's data field to hold a list of picture
     * strings.
     */
    @Override
    public void getHomePic(final IndexContract.loadHomePicCallBack callBack) {
        RequestParams params = new RequestParams();
        RestClient.get(mContext, "/GetHomePics.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    String data = response.getString("data");
                    // The elements of the data array are read as strings; an object or nested
                    // array among them makes the mapping throw and ends in onDataNotAvailable.
                    List<String> pics = mMapper.readValue(data, new TypeReference<List<String>>(){});
                    callBack.onHomePicLoaded(pics);
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode,throwable.getMessage(),mContext);
            }
        });
    }
}
