/*
 * Serves the personal-area screens from two sources: a local SQLite helper for downloaded courses
 * and lessons, and HTTP endpoints reached through RestClient for course records, notes, inbox
 * messages, the user profile, password change and logout. Each public method takes a callback and
 * answers with either a success method carrying beans or onDataNotAvailable. Local methods answer
 * on the calling thread before returning. Network methods return at once and answer later from a
 * JsonHttpResponseHandler. List replies arrive under "dataList" and single replies under "data" or
 * "message", and one shared ObjectMapper maps them to beans.
 */
package com.pelmevik.bosch.personal.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.bean.PersonalNotes;
import com.pelmevik.bosch.personal.bean.PersonalStudyCourse;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are set only in the constructor and only read afterwards. Each request builds its own
 * RequestParams and anonymous handler, so separate calls share no request state beyond the mapper,
 * the helper and the Context.
 */
public class PersonalModel implements PersonalContract.PersonalModel {

    /**
     * One mapper serves every network reply in this class. It is configured once in the
     * constructor, so each readValue call below gets the same tolerance for extra JSON fields.
     */
    private ObjectMapper mMapper;
    /**
     * Local store behind the download methods. It reads downloaded courses and their lessons and
     * deletes them; the network methods never touch it.
     */
    private ZtcDatabaseHelper mHelper;

    /**
     * Given to RestClient for every request and for its error reporting, and used once to build
     * the database helper.
     */
    private Context mContext;

    public PersonalModel(Context context) {

        this.mContext = context;

        // Fields start null in a newly created object, so both blocks run on every construction
        // and each model gets its own mapper and helper.
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            // With this feature off, JSON properties that have no matching bean field are skipped
            // instead of making readValue throw. A reply carrying extra fields still maps into the
            // existing beans.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }

        if (mHelper == null) {
            mHelper = new ZtcDatabaseHelper(context);
        }
    }

    @Override
    public void getMyDownloadCourse(PersonalContract.LoadMyDownloadCourseCallback callback) {

        // A null callback fails fast with a NullPointerException before the database is read.
        Preconditions.checkNotNull(callback);

        try {

            // The success call sits inside the try. An exception thrown by onDownloadCourseLoaded
            // itself is therefore caught as well and followed by onDataNotAvailable, so one
            // callback can receive both calls.
            callback.onDownloadCourseLoaded(mHelper.getDownloadCourses());

        } catch (Exception ex) {

            // Any exception from the helper collapses into this single signal. The exception is
            // neither printed nor passed on, so its cause is lost here.
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void getMyDownlaodCourseDetail(Integer courseId, PersonalContract.LoadMyDownloadCourseDetailCallback callback) {

        Preconditions.checkNotNull(callback);

        // A null id returns silently and neither callback method runs, so a caller must not wait
        // for a reply in that case.
        if (courseId == null) return;

        try {

            // As in getMyDownloadCourse, a throw from the helper or from the success method itself
            // ends in onDataNotAvailable.
            callback.onDownloadCourseDetailLoaded(mHelper.getDownloadCoursesLesson(courseId));

        } catch (Exception ex) {

            callback.onDataNotAvailable();
        }
    }

    @Override
    public void getMyDownloadCourseSelect(Integer courseId, Integer recordId, final PersonalContract.LoadMyDownloadCourseSelectCallback callback) {

        Preconditions.checkNotNull(callback);

        RequestParams params = new RequestParams();

        // Both ids are sent as given. No null or range check is made here; the server decides what
        // an absent or unknown id means.
        params.put("courseId", courseId);
        params.put("recordId", recordId);

        // Only a JSON object reply reaches the callback on success, because only that onSuccess
        // overload is overridden in this handler.
        RestClient.get(mContext, "/GetCourseChapters.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        // A response missing "dataList" or holding JSON that does not map to
                        // CourseChapter is printed and reported through onDataNotAvailable.
                        try {
                            // getString yields the nested array as JSON text. readValue then
                            // parses that text a second time into the typed list.
                            String data = object.getString("dataList");
                            // The anonymous TypeReference keeps CourseChapter as the element type
                            // at runtime, so Jackson builds CourseChapter objects rather than
                            // plain maps.
                            List<CourseChapter> list = mMapper.readValue(data, new TypeReference<List<CourseChapter>>() {
                            });
                            callback.onDownloadCourseSelectCallback(list);
                        } catch (Exception ex) {
                            // The stack trace is printed before the failure is reported. It is the
                            // only trace of which key or field broke the mapping.
                            ex.printStackTrace();
                            callback.onDataNotAvailable();
                        }
                    }

                    // The three failure overloads cover a failed reply whose body was parsed as an
                    // object, parsed as an array, or left as raw text. Every one of them does the
                    // same two steps.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                        // The callback is told first and RestClient's shared error handling runs
                        // second. If onDataNotAvailable throws, doResponseError is skipped.
                        callback.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                        callback.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callback.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void downloadCoursePic(final Course course, final PersonalContract.DownloadCoursePicCallback callback) {
        // With a null course or a null front image, no request is sent and the callback is never
        // called.
        if (course != null && course.getFrontImg() != null) {
            RequestParams params = new RequestParams();
            // The sized URL is used only for fetching. The saved file name below is derived from
            // the original getFrontImg value, not from the sized one.
            RestClient.getPic(mContext, UtilFunction.getSmallPhotoBySize(course.getFrontImg(), 300), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The whole byte array, from offset 0 to its full length, is decoded in one
                    // call.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                            bytes.length);
                    FileUtil.saveFile("/data/data/com.pelmevik.bosch/course/", bitmap, FileUtil
                            .getNameFromUrl(course.getFrontImg()));

                    // Success is signalled right after the bitmap is handed to saveFile; no result
                    // from the save is read here.
                    callback.onCoursePicDownloaded();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // Failure reaches only the callback. Unlike the JSON requests in this class,
                    // RestClient.doResponseError is not called for image downloads.
                    callback.onDataNotAvailable();
                }
            });
        }
    }

    @Override
    public void deleteDownloadCourse(List<DownloadCourse> downloadCourses, PersonalContract.DeleteDownloadCourseCallback callback) {
        // Null or empty input returns at once, and the callback receives no call at all.
        if (downloadCourses == null || downloadCourses.size() == 0) return;

        long result = mHelper.deleteDownloadCourse(downloadCourses);

        // Only a return value of exactly 1 counts as success. For example, a helper result of 0 or
        // 2 both lead to onDataNotAvailable.
        if (result == 1) {

            callback.onDownloadCourseDeleted();

        } else {

            callback.onDataNotAvailable();
        }
    }

    @Override
    public void deleteDownloadCourseLesson(List<CourseChapter> courselessons, PersonalContract.DeleteDownloadCourseLessonCallback callback) {

        if (courselessons == null || courselessons.size() == 0) return;

        // The callback is dereferenced only after this call. With a null callback, the deletion
        // still happens before the NullPointerException.
        long result = mHelper.deleteDownloadCourseLesson(courselessons);

        if (result == 1) {

            callback.onDownloadCourseLessonDeleted();

        } else {

            callback.onDataNotAvailable();
        }
    }

    @Override
    public void loadMulLessonFileList(String lessonId, final PersonalContract.loadMulLessonFileListCallBack callBack) {

        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("resIds", lessonId);

        RestClient.get(mContext, "/GetChapterLoadUrls.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {

                            String data = object.getString("dataList");
                            // The reply list is mapped to CourseMulFile beans through the same
                            // two-step route: read the JSON text from "dataList", then run
                            // readValue.
                            List<CourseMulFile> userData = mMapper.readValue(data, new TypeReference<List<CourseMulFile>>() {
                            });

                            callBack.onMulLessonFileListLoaded(userData);

                        } catch (Exception ex) {
                            // Unlike the other handlers, this catch prints nothing. A missing key
                            // or a mapping error becomes onDataNotAvailable with no stack trace.
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        // As in every network failure path here, the callback hears first and the
                        // shared error handling runs afterwards.
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
                    }

                });
    }

    @Override
    public void getMyCourseRecordList(Integer ismust, Integer pageSize, Integer pageIndex, final PersonalContract.loadMyCourseRecordListCallBack callBack) {

        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();

        // ismust, pageSize and pageIndex go to the server exactly as passed. This method applies
        // no paging arithmetic, no defaults and no range checks.
        params.put("ismust", ismust);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        RestClient.get(mContext, "/GetMyCourseRecordList.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                // Parse failures are printed and reported through onDataNotAvailable.
                try {
                    String data = object.getString("dataList");
                    // Each element becomes a PersonalStudyCourse, and the whole page is delivered
                    // in one call.
                    List<PersonalStudyCourse> courseList = mMapper.readValue(data, new TypeReference<List<PersonalStudyCourse>>() {
                    });
                    callBack.onMyCourseRecordListLoaded(courseList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });

    }

    @Override
    public void getNoteSorts(final PersonalContract.loadNoteSortsCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        // An empty params object is still passed, because RestClient.get takes params in every
        // call in this class.
        RequestParams params = new RequestParams();

        RestClient.get(mContext, "/GetNoteSorts.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        // A missing "dataList" or mapping error is printed and reported to
                        // callBack through onDataNotAvailable.
                        try {
                            String data = object.getString("dataList");
                            // Categories map to PersonalNotes beans. An empty "dataList" array
                            // reaches the callback as an empty list, not as onDataNotAvailable.
                            List<PersonalNotes> list = mMapper.readValue(data, new TypeReference<List<PersonalNotes>>() {
                            });
                            callBack.onLoadNoteSortsLoaded(list);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void getUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex, final PersonalContract.loadUserNotesListCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("sortId", sortId);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        RestClient.get(mContext, "/GetUserNotesList.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        // Parse failures are printed and reported through onDataNotAvailable.
                        try {
                            String data = object.getString("dataList");
                            // Note list items map to PersonalUserNotes, the same bean that
                            // getNoteDetail fills for a single note.
                            List<PersonalUserNotes> list = mMapper.readValue(data, new TypeReference<List<PersonalUserNotes>>() {
                            });
                            callBack.onLoadUserNotesListLoaded(list);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void getNoteDetail(Integer noteId, final PersonalContract.loadUserNotesDetailCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("noteId", noteId);

        RestClient.get(mContext, "/GetNoteInfor.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {
                            // The note sits under "data" rather than "dataList" and is mapped
                            // straight to PersonalUserNotes without a TypeReference, since no
                            // generic list is involved.
                            String data = object.getString("data");
                            PersonalUserNotes notesDetail = mMapper.readValue(data, PersonalUserNotes.class);
                            callBack.onUserNotesDetailLoaded(notesDetail);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void getRecMessageList(Integer pageSize, Integer pageIndex, final PersonalContract.loadRecMessageListCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();

        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        RestClient.get(mContext, "/GetRecMessageList.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                // A parse failure here is printed and reported through onDataNotAvailable.
                try {
                    String data = object.getString("dataList");
                    // This mapping is identical to getSysRecMessageList's; only the endpoint
                    // differs between the two.
                    List<PersonalInbox> list = mMapper.readValue(data, new TypeReference<List<PersonalInbox>>() {
                    });
                    callBack.onRecMessageLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    @Override
    public void getRecMessageDetail(Integer messageId, final PersonalContract.loadRecMessageDetailCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("messageId", messageId);
        // type is fixed to 1 here, and deleteRecMessage sends the same fixed value.
        params.put("type", 1);

        RestClient.get(mContext, "/GetMessageInfo.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    // This endpoint puts the object under "message", not "data". A reply without
                    // that key throws and ends in onDataNotAvailable.
                    String data = object.getString("message");
                    PersonalInbox recMessage = mMapper.readValue(data, PersonalInbox.class);
                    callBack.onRecMessageDetailLoaded(recMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });

    }

    @Override
    public void deleteRecMessage(String messageIds, final PersonalContract.deleteRecMessageCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("messageIds", messageIds);
        params.put("type", 1);

        RestClient.get(mContext, "/DeleteMessages.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {
                            boolean bol = false;
                            int result = object.getInt("result");
                            // Here any non-zero result counts as success: -1 or 2 both give true
                            // and only 0 gives false. The profile and password calls below accept
                            // only 1.
                            if (result != 0) {
                                bol = true;
                            }
                            // getString throws when "content" is absent, and then onDataNotAvailable
                            // is called even though the result was read.
                            String content = object.getString("content");
                            // The server's content text is passed through untouched with the flag,
                            // so the caller can show it whether or not the deletion succeeded.
                            callBack.onRecMessageDetailDeleted(bol, content);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void getSysRecMessageList(Integer pageSize, Integer pageIndex, final PersonalContract.loadRecMessageListCallBack callBack) {
        Preconditions.checkNotNull(callBack);

        RequestParams params = new RequestParams();

        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        RestClient.get(mContext, "/GetSysRecMessageList.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                // Parse failures are printed and reported through onDataNotAvailable.
                try {
                    String data = object.getString("dataList");
                    List<PersonalInbox> list = mMapper.readValue(data, new TypeReference<List<PersonalInbox>>() {
                    });
                    callBack.onRecMessageLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    @Override
    public void getUserDetail(final PersonalContract.loadUserDetailCallBack callBack) {

        RequestParams params = new RequestParams();
        RestClient.get(mContext, "/GetUserDetail.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        // A missing "data" key or mapping error is printed and callBack gets
                        // onDataNotAvailable.
                        try {
                            String data = object.getString("data");
                            // The profile is read from "data" and mapped to a single PersonalUser
                            // bean.
                            PersonalUser personalUser = mMapper.readValue(data, PersonalUser.class);

                            callBack.onUserDetailLoaded(personalUser);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void uploadUserPhoto(String photoStr, final PersonalContract.uploadUserPhotoCallBack callBack) {

        RequestParams params = new RequestParams();
        params.put("imgfileStr", photoStr);

        // Sent with post rather than get, so the image string travels in the request body instead
        // of the URL.
        RestClient.post(mContext, "/UploadUserPhoto.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {

                            boolean bol = false;
                            int result = object.getInt("result");
                            // Only result == 1 sets the flag. For example, 0 or 2 both report
                            // false, with msg still passed on.
                            if (result == 1) {
                                bol = true;
                            }
                            // A response without "msg" throws here and onDataNotAvailable is called
                            // even though "result" was read.
                            String msg = object.getString("msg");
                            callBack.onUserPhotoUploaded(bol, msg);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void saveUserDetail(String photoStr, String sex, String email, final PersonalContract.saveUserDetailCallBack callBack) {

        RequestParams params = new RequestParams();
        // All three values are sent as given. No format check on email or sex happens here.
        params.put("imgfileStr", photoStr);
        params.put("sex", sex);
        params.put("email", email);

        RestClient.post(mContext, "/SaveUserDetail.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {
                            // Success requires result == 1; a missing "result" or "msg" key gives
                            // onDataNotAvailable.
                            boolean bol = false;
                            int result = object.getInt("result");
                            if (result == 1) {
                                bol = true;
                            }
                            String msg = object.getString("msg");

                            // The flag and the server message go out together, so a refusal with
                            // result 0 still reaches onUserDetailSaved rather than
                            // onDataNotAvailable.
                            callBack.onUserDetailSaved(bol, msg);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void uploadUserPassword(String oldPwd, String pwd, final PersonalContract.uploadUserPasswordCallBack callBack) {

        RequestParams params = new RequestParams();
        params.put("oldPwd", oldPwd);
        params.put("pwd", pwd);

        RestClient.post(mContext, "/UploadUserPassword.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {

                        try {

                            boolean bol = false;
                            int result = object.getInt("result");
                            // For example, a reply of result 1 with any msg gives true. A result
                            // of 0 with a message explaining the refusal gives false and passes
                            // that message on.
                            if (result == 1) {
                                bol = true;
                            }
                            String msg = object.getString("msg");

                            // onDataNotAvailable is kept for transport failures and unreadable
                            // replies. A rejected password arrives here as false.
                            callBack.onUserPasswordUploaded(bol, msg);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callBack.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray object) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, error.getMessage(), mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                        callBack.onDataNotAvailable();
                        RestClient.doResponseError(statusCode, e.getMessage(), mContext);
                    }
                });
    }

    @Override
    public void logout(final PersonalContract.logoutCallBack callBack) {
        RequestParams params = new RequestParams();

        RestClient.post(mContext, "/LoginOut.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    // An exception thrown by callBack.logout is only printed. onDataNotAvailable
                    // is not called on this path.
                    callBack.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject timeline) {
                // Failures still reach onDataNotAvailable and RestClient's error handling, so on
                // this path the callback's logout method is never called.
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray timeline) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, error.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }


}
