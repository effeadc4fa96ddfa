/*
 * Loads and saves course data over HTTP for the course screens, implementing CourseContract.Model.
 * Each method packs its arguments into RequestParams, starts an asynchronous RestClient GET or
 * POST on a fixed server path, and returns at once. The result later arrives through the caller's
 * callback object. On success the handler reads named fields from the JSON reply, parses lists and
 * beans with the one shared Jackson mapper, and passes them to a success method. Any parse error,
 * missing field or HTTP failure becomes onDataNotAvailable; HTTP failures are also passed to
 * RestClient.doResponseError. The image download and exam-paper methods depart from this pattern
 * in how they report failure.
 */
package com.pelmevik.bosch.course.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.course.bean.QuestionView;
import com.pelmevik.bosch.course.bean.SearchKey;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state: each call builds its own params and its own anonymous handler. Calls
 * can overlap, and each reply reaches only the callback given with its own call.
 */
public class CourseModel implements CourseContract.Model {

    /**
     * Context passed to every RestClient call and to RestClient.doResponseError in the failure
     * handlers; kept for the whole life of the model.
     */
    private Context mContext;
    /**
     * Jackson mapper shared by every response handler and by the chapter-parsing overload of
     * loadLessonFileList. It is configured once in the constructor and only read from afterwards.
     */
    private ObjectMapper mMapper;

    /**
     * Builds the mapper before any load method can run, so the handlers can use it without a null
     * check.
     */
    public CourseModel(Context context) {
        mContext = context;
        // The field has no initializer, so this check always passes inside the constructor and
        // each CourseModel gets its own mapper.
        if(mMapper == null) {
            mMapper = new ObjectMapper();
            // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets reply objects carry fields the bean
            // classes do not declare. With it on, any extra field would make readValue throw, and
            // the load would end in onDataNotAvailable.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * 通过网络加载热门课程分类数据（前5个分类加一个"更多"分类）并且回传给回调函数处理
     * @param isCommon 是否必修
     * @param pageSize page size
     * @param callback call on finish
     */
    @Override
    public void loadHotCategory(Integer isCommon, Integer pageSize, @NonNull final CourseContract.loadHotCategoryCallBack callback) {
        // Throws NullPointerException before any request is sent. A missing callback therefore
        // fails at the call site, not later inside the asynchronous handler.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The isCommon argument goes to the server under the key isMust.
        requestParams.put("isMust", isCommon);
        RestClient.get(mContext, "/GetCourseCategorys.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString gives the JSON text of the data field even when that value is an
                    // array, and the mapper parses that text. If the key is missing, JSONException
                    // is thrown and the catch below reports onDataNotAvailable.
                    String data = response.getString("data");
                    // TypeReference keeps the generic element type, so the mapper builds
                    // CourseCategory objects rather than maps.
                    List<CourseCategory> beanList = mMapper.readValue(data, new TypeReference<List<CourseCategory>>(){});
                    // The synthetic entry is built before the loop so the loop can update its
                    // course count directly. setAll(true) marks it as the entry that holds every
                    // category.
                    CourseCategory more = new CourseCategory();
                    more.setAll(true);
                    more.setName("更多");
                    // courseCount is the running total of courses over all categories; itemCount
                    // is how many categories have gone into the short list so far, capped at five.
                    int courseCount = 0;
                    int itemCount = 0;
                    // resultAll collects every category for the synthetic entry's children;
                    // resultTemp holds only the first five for direct display.
                    List<CourseCategory> resultAll = new ArrayList<>();
                    List<CourseCategory> resultTemp = new ArrayList<>();
                    // If the data field is the JSON literal null, readValue returns null; an empty
                    // array gives an empty list. In both cases the loop is skipped and the result
                    // holds only the synthetic entry, with course count 0 and no children.
                    if(beanList != null && beanList.size() > 0) {
                        for(CourseCategory cat : beanList) {
                            courseCount += cat.getCourseCount();
                            // Set on every pass, so after the loop it holds the full sum. For
                            // category counts 3, 5 and 2 it goes 3, 8, 10 and ends at 10.
                            more.setCourseCount(courseCount);
                            resultAll.add(cat);
                            // Keeps the server's order and takes the first five. With seven
                            // categories, entries one to five are kept here and all seven still go
                            // into resultAll.
                            if(itemCount < 5) {
                                resultTemp.add(cat);
                                itemCount++;
                            }
                        }
                    }
                    // The children include the five categories already shown, so the synthetic
                    // entry covers the complete list.
                    more.setChildren(resultAll);
                    // The final list is the first min(n, 5) categories followed by the synthetic
                    // entry, always last. Seven categories give six entries; zero categories give
                    // one.
                    List<CourseCategory> result = new ArrayList<>();
                    result.addAll(resultTemp);
                    result.add(more);
                    // This call is inside the try, so an exception thrown by the callback itself
                    // is also caught and followed by onDataNotAvailable.
                    callback.onHotCategoryLoaded(result);
                } catch (Exception e) {
                    // Parse errors, missing fields and unexpected value types all end here with no
                    // detail passed on.
                    callback.onDataNotAvailable();
                }
            }

            // The three onFailure overloads cover an error body that parsed as a JSON object, one
            // that parsed as a JSON array, and one that stayed a raw string. All three act the
            // same way here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // In this method the error is handed to RestClient.doResponseError before the
                // callback. The other methods call the callback first.
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * 通过网络加载指定条件的分页课程数据并且回传给回调函数处理
     * @param pageIndex page number
     * @param pageSize page size
     * @param isMust 是否必修
     * @param name 课程名称
     * @param cateId 课程分类id
     * @param orderBy 排序字段
     * @param desc 是否降序
     * @param callBack call on finish
     */
    @Override
    public void loadCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String name, @Nullable Integer cateId, Integer orderBy, Integer desc, CourseContract.loadCourseListCallBack callBack) {
        // Same null guard as the other load methods; the request is never sent without a callback.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // Every filter value is copied into the query under the server's key names. The nullable
        // name and cateId arguments are passed through as given.
        requestParams.put("pageIndex", pageIndex);
        requestParams.put("isMust", isMust);
        requestParams.put("pageSize", pageSize);
        requestParams.put("name", name);
        requestParams.put("cateId", cateId);
        requestParams.put("orderBy", orderBy);
        requestParams.put("desc", desc);
        // Same query shape as loadCollectCourseList; only the server path differs.
        RestClient.get(mContext, "/GetSearchCourseList.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Course lists come in the dataList field, not in data as in loadHotCategory.
                    String data = response.getString("dataList");
                    List<Course> result = new ArrayList<>();
                    // Parsing into an array and copying gives the callback an ArrayList it can
                    // change. If the field holds JSON null, the array is null and the callback
                    // gets an empty list rather than null.
                    Course[] list = mMapper.readValue(data, Course[].class);
                    if(list != null && list.length > 0) {
                        for(int i = 0;i < list.length;i++) {
                            result.add(list[i]);
                        }
                    }
                    // Called from inside the try, so an exception from the callback also leads to
                    // onDataNotAvailable.
                    callBack.onCourseListLoaded(result);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            // Unlike loadHotCategory, the callback runs before doResponseError. The failure
            // handlers of the remaining methods share this order.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 通过网络加载指定条件的分页收藏课程数据并且回传给回调函数处理
     * @param pageIndex page number
     * @param pageSize page size
     * @param isMust 是否必修
     * @param name 课程名称
     * @param cateId 课程分类id
     * @param orderBy 排序字段
     * @param desc 是否降序
     * @param callBack call on finish
     */
    @Override
    public void loadCollectCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String name, @Nullable Integer cateId, Integer orderBy, Integer desc, CourseContract.loadCourseListCallBack callBack) {
        // Same null guard as loadCourseList.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // Same parameter keys and order as loadCourseList, so the two requests differ only in the
        // path.
        requestParams.put("pageIndex", pageIndex);
        requestParams.put("isMust", isMust);
        requestParams.put("pageSize", pageSize);
        requestParams.put("name", name);
        requestParams.put("cateId", cateId);
        requestParams.put("orderBy", orderBy);
        requestParams.put("desc", desc);
        // Only the path differs from loadCourseList. Results go to the same onCourseListLoaded
        // method, so one list callback can serve both the collected and the full course list.
        RestClient.get(mContext, "/GetCollectCourseList.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same dataList field and parsing as loadCourseList.
                    String data = response.getString("dataList");
                    List<Course> result = new ArrayList<>();
                    // A JSON null value yields a null array; the check below then leaves the
                    // result empty rather than null.
                    Course[] list = mMapper.readValue(data, Course[].class);
                    if(list != null && list.length > 0) {
                        for(int i = 0;i < list.length;i++) {
                            result.add(list[i]);
                        }
                    }
                    // Any exception thrown from this callback also lands in the catch.
                    callBack.onCourseListLoaded(result);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handling matches loadCourseList: callback first, then error reporting.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程的章节列表信息
     * @param courseId
     * @param recordId
     * @param callBack
     */
    @Override
    public void loadChapterList(Integer courseId, Integer recordId, CourseContract.loadChapterListCallBack callBack) {
        // Guarded like the other loaders so the handler never runs without a callback.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // Both ids are sent as given; recordId lets the server answer for one learner's record of
        // the course.
        requestParams.put("courseId", courseId);
        requestParams.put("recordId", recordId);
        RestClient.get(mContext, "/GetCourseChapters.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The raw dataList text is kept in its own variable because it is passed to
                    // the callback alongside the parsed list.
                    String data = response.getString("dataList");
                    List<CourseChapter> list = mMapper.readValue(data, new TypeReference<List<CourseChapter>>(){});
                    // The caller gets the parsed chapters and the exact JSON they came from. The
                    // chapter-string overload of loadLessonFileList parses a single chapter's JSON
                    // with the same mapper.
                    callBack.onChapterListLoaded(list, data);
                } catch (Exception e) {
                    // A missing dataList key or a chapter that does not fit CourseChapter ends
                    // here.
                    callBack.onDataNotAvailable();
                }
            }

            // Network and HTTP errors take this path and the two below.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程的评论列表信息
     * @param courseId 课程id
     * @param pageIndex
     * @param pageSize
     * @param callBack call on load finish
     */
    @Override
    public void loadCourseCommentList(Integer courseId, Integer pageIndex, Integer pageSize, CourseContract.loadCourseCommentListCallBack callBack) {
        // Guard as in the other loaders.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // The server pages comments by pageIndex and pageSize.
        requestParams.put("courseId", courseId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageIndex", pageIndex);
        RestClient.get(mContext, "/GetCourseComment.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Both fields are read before the callback runs. If either is missing or not
                    // numeric, the catch reports onDataNotAvailable and no partial result is
                    // delivered.
                    String data = response.getString("dataList");
                    // The commentScore number is read as a double and passed on as the second
                    // callback argument under the local name totalCount.
                    Double totalCount = response.getDouble("commentScore");
                    List<CourseComment> list = mMapper.readValue(data, new TypeReference<List<CourseComment>>(){});
                    // The list and the score arrive in a single callback.
                    callBack.onCourseCommentListLoaded(list, totalCount);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere: callback first, then doResponseError.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }



    /**
     * 加载指定的资源对应的文件地址列表
     * @param courseId
     * @param resId 资源id
     * @param recordId person course id
     * @param type ware type
     * @param callBack 文件列表读取完毕的回调函数
     */
    @Override
    public void loadLessonFileList(Integer courseId, Integer resId, Integer recordId, Integer type, CourseContract.loadLessonFileListCallBack callBack) {
        // Guard before building the request.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // Only resId and recordId are sent. courseId and type stay local and are stamped onto each
        // Coursefile built from the reply.
        requestParams.put("resId", resId);
        requestParams.put("recordId", recordId);
        RestClient.get(mContext, "/GetChapterContent.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // progress, urls and result are all required. If any one is missing or of the
                    // wrong type, the whole load fails through the catch.
                    int pro = response.getInt("progress");
                    String urls = response.getString("urls");
                    // The result field is read as a flag for whether the learner may skip ahead in
                    // the file.
                    int isCanSkip = response.getInt("result");
                    boolean canSkip  = true;
                    // Zero means skipping is not allowed and any other value allows it. For
                    // example, result 0 gives false and result 2 gives true.
                    if(isCanSkip == 0){
                        canSkip = false;
                    }else{
                        canSkip = true;
                    }

                    // urls holds a JSON array of strings, for example two URLs. The mapper turns
                    // it into a String array, one entry per file.
                    String[] list = mMapper.readValue(urls, String[].class);
                    List<Coursefile> result = new ArrayList<Coursefile>();
                    if(list != null && list.length > 0) {
                        // Each URL becomes its own Coursefile carrying the same course, lesson,
                        // record and type values. Two URLs give two Coursefile objects that differ
                        // only in fileUrl.
                        for(int i = 0;i < list.length;i++) {
                            Coursefile cf = new Coursefile();
                            // courseId, resId, recordId and type are effectively final parameters,
                            // which is what lets this anonymous handler read them.
                            cf.setCourseId(courseId);
                            cf.setLessonId(resId);
                            cf.setRecordId(recordId);
                            cf.setFileType(type);
                            cf.setFileUrl(list[i]);
                            result.add(cf);
                        }
                    }
                    // This overload has no chapter data, so the lesson name is passed as null.
                    // Callers must accept a null name here.
                    callBack.onLessonFileListLoaded(result, pro, null, canSkip);
                } catch (Exception e) {
                    // Also reached when the urls array is malformed, even if progress and result
                    // parsed.
                    callBack.onDataNotAvailable();
                }
            }

            // Network and HTTP failures are reported the same way as in the other loaders.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载指定的资源对应的文件地址列表
     * @param chapter 对应的资源具体信息
     * @param courseId
     * @param recordId
     * @param callBack
     */
    @Override
    public void loadLessonFileList(String chapter, Integer courseId, Integer recordId, CourseContract.loadLessonFileListCallBack callBack) {
        // Guard before parsing, so a null callback fails before any work.
        Preconditions.checkNotNull(callBack);
        // Declared outside the try so the parsed chapter can be used after it.
        CourseChapter courseChapter = null;//指定的chapter
        try {
            // The chapter arrives as JSON text and is parsed here, before any request is sent.
            courseChapter = mMapper.readValue(chapter, CourseChapter.class);
        } catch (IOException e) {
            // On a parse failure, onDataNotAvailable is called right away on the caller's thread,
            // and the return stops any request from going out.
            e.printStackTrace();
            callBack.onDataNotAvailable();
            return;
        }
        RequestParams requestParams = new RequestParams();
        // The resource id and ware type come from the parsed chapter rather than from separate
        // arguments, unlike the other overload.
        requestParams.put("resId", courseChapter.getResourceId());
        requestParams.put("recordId", recordId);
        // courseChapter is assigned twice, so it is not effectively final and the anonymous
        // handler cannot use it. This final copy lets the handler read the chapter's fields.
        final CourseChapter finalCourseChapter = courseChapter;
        // Same server path as the other overload, so the reply has the same shape.
        RestClient.get(mContext, "/GetChapterContent.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same three required fields as the other overload; if any one is missing, the
                    // load fails as a whole.
                    int pro = response.getInt("progress");
                    String urls = response.getString("urls");
                    int isCanSkip = response.getInt("result");
                    boolean canSkip  = true;
                    // Zero means the learner may not skip; any other value allows it.
                    if(isCanSkip == 0){
                        canSkip = false;
                    }else{
                        canSkip = true;
                    }
                    // The urls array is parsed the same way as in the other overload.
                    String[] list = mMapper.readValue(urls, String[].class);
                    List<Coursefile> result = new ArrayList<Coursefile>();
                    if(list != null && list.length > 0) {
                        // Each URL gets the chapter's resource id as its lesson id and the
                        // chapter's ware type as its file type.
                        for(int i = 0;i < list.length;i++) {
                            Coursefile cf = new Coursefile();
                            cf.setCourseId(courseId);
                            cf.setLessonId(finalCourseChapter.getResourceId());
                            cf.setRecordId(recordId);
                            cf.setFileType(finalCourseChapter.getWareType());
                            cf.setFileUrl(list[i]);
                            result.add(cf);
                        }
                    }
                    // The display name joins the chapter name and the item name with one space.
                    // For example, "Chapter 2" and "Safety" give "Chapter 2 Safety". Java string
                    // concatenation turns a null part into the text "null".
                    String lessonName = finalCourseChapter.getChapterName() + " " + finalCourseChapter.getName();
                    // Unlike the other overload, a lesson name is always supplied here.
                    callBack.onLessonFileListLoaded(result, pro, lessonName, canSkip);
                } catch (Exception e) {
                    // Parse or field errors in the reply end here. The early return above covers
                    // only a malformed chapter argument.
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as in the other loaders.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程详细信息
     * @param courseId
     * @param callBack
     */
    @Override
    public void loadCourseDetail(Integer courseId, CourseContract.loadCourseDetailCallBack callBack) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callBack);

        RequestParams requestParams = new RequestParams();
        // Only the course id is sent; the reply carries the whole course.
        requestParams.put("courseId", courseId);

        RestClient.get(mContext, "/GetCourseDetail.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The course sits under the course field, not under dataList.
                    String data = response.getString("course");
                    // Parsed as one Course. Fields the bean does not declare are ignored because
                    // of the mapper setting in the constructor.
                    Course course = mMapper.readValue(data, Course.class);
                    callBack.onCourseDetailLoaded(course);
                } catch (Exception e) {
                    // Reached for a missing course field or one that cannot be mapped to Course.
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers follow the usual order: callback first, then error reporting.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 获取热门搜索关键字
     * @param callBack
     */
    @Override
    public void getHotSearchTags(final CourseContract.getHotSearchTagsCallBack callBack) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // The request always asks for the top 10 keys; the caller cannot change this number.
        requestParams.put("top", 10);
        RestClient.get(mContext, "/GetHotSearchKeys.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("dataList");
                    // The reply holds SearchKey objects, but the callback needs plain strings.
                    List<SearchKey> list = mMapper.readValue(data, new TypeReference<List<SearchKey>>(){});
                    List<String> result = new ArrayList<>();
                    // A JSON null list gives an empty result; the keys keep the server's order.
                    if(list != null) {
                        for(SearchKey ret : list) {
                            // Only the key name of each SearchKey is passed on; its other fields
                            // are dropped.
                            result.add(ret.getKeyName());
                        }
                    }
                    callBack.onHotSearchTagsLoaded(result);
                } catch (Exception e) {
                    // A missing dataList or a bad entry ends here with no tags delivered.
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程笔记
     * @param courseId 课程id
     * @param pageSize 每页数量
     * @param pageIndex 页码
     * @param callback 回调函数
     */
    @Override
    public void loadCourseNoteList(Integer courseId, Integer pageSize, Integer pageIndex, CourseContract.getCourseNoteCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // Paging works as in the comment and question lists: the server gets courseId, pageSize
        // and pageIndex.
        requestParams.put("courseId", courseId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageIndex", pageIndex);
        RestClient.get(mContext, "/GetCourseNotesList.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("dataList");
                    // The notes are passed on as the mapper built them; a JSON null value reaches
                    // the callback as null, since nothing here replaces it with an empty list.
                    List<CourseNote> courseNoteList = mMapper.readValue(data, new TypeReference<List<CourseNote>>(){});
                    callback.onCourseNoteLoaded(courseNoteList);
                } catch (Exception e) {
                    // Used for both parse failures and exceptions thrown by the callback.
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 插入笔记
     * @param model 插入的笔记信息
     * @param callback 回调函数
     */
    @Override
    public void insertCourseNote(CourseNote model, final CourseContract.insertCourseNoteCallback callback) {
        // Only the callback is checked; model is read directly below and must not be null.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The note is sent as four form fields; its open flag goes under the lowercase key isopen.
        requestParams.put("courseId", model.getCourseId());
        requestParams.put("wareId", model.getWareId());
        requestParams.put("content", model.getContent());
        requestParams.put("isopen", model.getIsOpen());
        // A POST, since this call changes data on the server.
        RestClient.post(mContext, "/SaveCourseNotes.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Zero from the server means the save failed and any other value means it
                    // worked. For example, 1 gives true and 0 gives false.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callback.onCourseNoteInserted(result);
                } catch (Exception e) {
                    // The stack trace is printed before the generic onDataNotAvailable.
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 删除笔记
     * @param id 笔记id
     * @param callback 回调函数
     */
    @Override
    public void deleteCourseNote(Integer id, final CourseContract.deleteCourseNoteCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The note is identified by its id alone.
        requestParams.put("id", id);
        // A POST, like the other calls that change data.
        RestClient.post(mContext, "/DeleteCourseNotes.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same zero-means-failure rule as insertCourseNote.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callback.onCourseNoteDeleted(result);
                } catch (Exception e) {
                    // A missing result field is reported as onDataNotAvailable, not as a false
                    // result.
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 下载课程封面
     * @param course 要下载封面的课程
     * @param callback 回调函数
     */
    @Override
    public void downloadCoursePic(Course course, final CourseContract.downloadCoursePicCallback callback) {
        // There is no callback guard. A null course or a course with no cover URL returns without
        // any callback, so the caller gets neither success nor failure.
        if (course == null || course.getFrontImg() == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // The server is asked for the image at size 300 through UtilFunction.getSmallPhotoBySize,
        // using AsyncHttpResponseHandler because the body is raw bytes.
        RestClient.getPic(mContext, UtilFunction.getSmallPhotoBySize(course.getFrontImg(), 300), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Android's BitmapFactory.decodeByteArray returns null when the bytes are not a
                // decodable image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                // The file is written to a fixed folder under the app's data directory. The file
                // name comes from the original cover URL, not from the resized one, so later
                // lookups can use course.getFrontImg().
                FileUtil.saveFile("/data/data/com.pelmevik.bosch/course/", bitmap, FileUtil.getNameFromUrl(course.getFrontImg()));
                // Called only after saveFile returns, so the caller can read the file on success.
                callback.onCoursePicDownloaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No RestClient.doResponseError call here, unlike the JSON methods, and the error
                // is not passed on.
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * 加载多个指定的资源对应的文件地址列表
     * @param resIds 资源id
     * @param callBack 文件列表读取完毕的回调函数
     */
    @Override
    public void loadMulLessonFileList(String resIds, CourseContract.loadMulLessonFileListCallBack callBack) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        // All resource ids travel in one string, sent unchanged; the caller decides its format.
        requestParams.put("resIds", resIds);
        RestClient.get(mContext, "/GetChapterLoadUrls.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("dataList");
                    // Each CourseMulFile in the list describes the files of one of the requested
                    // resources.
                    List<CourseMulFile> userData = mMapper.readValue(data, new TypeReference<List<CourseMulFile>>(){});
                    callBack.onMulLessonFileListLoaded(userData);
                } catch (Exception e) {
                    // Any parse error fails the whole batch, even if only one entry is bad.
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程问题
     * @param courseId 课程id
     * @param pageIndex 页码
     * @param pageSize 每页数量
     * @param callback 回调函数
     */
    @Override
    public void loadCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize, CourseContract.loadCourseQuestionCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // Same paging keys as the note and comment lists.
        requestParams.put("courseId", courseId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageIndex", pageIndex);
        RestClient.get(mContext, "/GetCourseQuestionList.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("dataList");
                    // The parsed questions go straight to the callback; the local variable name is
                    // carried over from the note loader, but the list holds CourseQuestion
                    // objects.
                    List<CourseQuestion> courseNoteList = mMapper.readValue(data, new TypeReference<List<CourseQuestion>>(){});
                    callback.onCourseQuestionLoaded(courseNoteList);
                } catch (Exception e) {
                    // Used for parse errors and for exceptions thrown by the callback.
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 加载课程问题回答
     * @param questionId 问题id
     * @param pageIndex 页码
     * @param pageSize 每页数量
     * @param callback 回调函数
     */
    @Override
    public void loadCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize, CourseContract.loadCourseQuestionAnswerCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // Answers are looked up by question id, not by course id.
        requestParams.put("questionId", questionId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageIndex", pageIndex);
        RestClient.get(mContext, "/GetCourseQuestionAnswerList.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("dataList");
                    // recordCount is the total number of answers on the server, not the size of
                    // this page. For example, a page of 10 can come with a total of 37, and the
                    // caller uses the total to decide whether more pages remain.
                    int total = response.getInt("recordCount");
                    // Parsed after the total, so a missing recordCount fails the load before any
                    // parsing happens.
                    List<CourseQuestionAnswer> courseNoteList = mMapper.readValue(data, new TypeReference<List<CourseQuestionAnswer>>(){});
                    callback.onCourseQuestionAnswerLoaded(courseNoteList, total);
                } catch (Exception e) {
                    // Reached if either field is missing or the list does not map to
                    // CourseQuestionAnswer.
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 添加课程问题
     * @param question 课程讨论问题
     * @param callback 回调函数
     */
    @Override
    public void addCourseQuestion(CourseQuestion question, final CourseContract.addCourseQuestionCallback callback) {
        // Only the callback is checked; question is read directly below.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The question text goes to the server under the key content.
        requestParams.put("courseId", question.getCourseId());
        requestParams.put("wareId", question.getWareId());
        requestParams.put("content", question.getQuestion());
        // A POST, since a question is being created.
        RestClient.post(mContext, "/SaveCourseQuestion.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Zero from the server means failure and any other value means success.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callback.onCourseQuestionAdded(result);
                } catch (Exception e) {
                    // A missing result field is reported as onDataNotAvailable.
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * 添加课程问题回答
     * @param answer 课程讨论回答
     * @param callback 回调函数
     */
    @Override
    public void addCourseQuestionAnswer(CourseQuestionAnswer answer, final CourseContract.addCourseQuestionAnswerCallback callback) {
        // Only the callback is checked; answer is read directly below.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The answer is tied to its question by questionId; no course id is sent.
        requestParams.put("questionId", answer.getQuestionId());
        requestParams.put("content", answer.getContent());
        RestClient.post(mContext, "/SaveCourseQuestionAnswer.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same zero-means-failure rule as the other save calls.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callback.onCourseQuestionAnswerAdded(result);
                } catch (Exception e) {
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    public void addComment(CourseComment courseComment, CourseContract.addCommentCallBack callBack) {
        // Checked before the comment fields are read.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        requestParams.put("courseId", courseComment.getCourseId());
        requestParams.put("comment", courseComment.getComment());
        // The comment's score is sent under the key score, next to the text under comment.
        requestParams.put("score", courseComment.getCommentScore());
        RestClient.post(mContext, "/SubmitCourseComment.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Zero means the server did not accept the comment; any other value means it
                    // did.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callBack.onCommentAdded(result);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * Reports how far the learner got in one ware, so the server can update the learning record.
     */
    @Override
    public void recordStudyCourse(PersonCourse personCourse, CourseContract.recordStudyCourseCallBack callBack) {
        // Only the callback is checked; personCourse is read directly below.
        Preconditions.checkNotNull(callBack);
        RequestParams requestParams = new RequestParams();
        requestParams.put("recordId", personCourse.getRecordId());
        requestParams.put("courseId", personCourse.getCourseId());
        requestParams.put("wareId", personCourse.getWareId());
        // Both the ware's own progress and the overall course progress are sent, under progress
        // and allprogress.
        requestParams.put("progress", personCourse.getProgress());
        requestParams.put("allprogress", personCourse.getAllProgress());
        RestClient.post(mContext, "/RecordLearnWareProcess.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Zero means the record was not saved; any other value means it was.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callBack.onStudyCourseRecorded(result);
                } catch (Exception e) {
                    // A missing result field ends here.
                    callBack.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * Adds a course to the user's collection, using a GET even though the server's data changes.
     */
    @Override
    public void collectCourse(Integer courseId, CourseContract.collectCourseCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        requestParams.put("courseId", courseId);
        RestClient.get(mContext, "/CollectCourse.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Zero means the course was not collected; any other value means it was.
                    boolean result = response.getInt("result") == 0 ? false : true;
                    callback.onCourseCollected(result);
                } catch (Exception e) {
                    // The stack trace is printed before the generic onDataNotAvailable.
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * Removes a course from the collection and takes the same callback type as collectCourse.
     */
    @Override
    public void removeCollectCourse(Integer courseId, CourseContract.collectCourseCallback callback) {
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // One id is sent under the plural key courseIds.
        requestParams.put("courseIds", courseId);
        RestClient.get(mContext, "/RemoveCollectCourse.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean result = response.getInt("result") == 0 ? false : true;
                    // Results go to the same onCourseCollected method as collectCourse. The
                    // callback alone does not say whether an add or a remove finished, so the
                    // caller has to track which one it started.
                    callback.onCourseCollected(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }


    /**
     * 进入考试，回传考试记录id
     */
    @Override
    public void goInExam(Integer courseId,Integer recordId, Integer examId, CourseContract.goInExamCallback callback) {
        // Guard as elsewhere.
        Preconditions.checkNotNull(callback);
        RequestParams requestParams = new RequestParams();
        // The exam is entered for one course, learning record and exam, all three sent as given.
        requestParams.put("courseId", courseId);
        requestParams.put("recordId", recordId);
        requestParams.put("examId", examId);
        RestClient.get(mContext, "/GoInExam.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // euId is required; if it is missing, the catch reports onDataNotAvailable and
                    // no id is delivered.
                    int euid = response.getInt("euId");
                    // The callback gets the euId from the reply, which courseExamLoaded sends as
                    // EuId to fetch the paper.
                    callback.onGoInExam(euid);

                } catch (Exception e) {
                    // The stack trace is printed before the generic failure callback.
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // Failure handlers as elsewhere.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    /**
     * Fetches the question list of an exam paper. Every failure goes to onCourseExamNotAvailable
     * instead of onDataNotAvailable.
     */
    public void courseExamLoaded(int id, final CourseContract.CourseExamCallbacks callBack) {
        // Checked before the request so the handler always has a callback.
        Preconditions.checkNotNull(callBack);

        RequestParams requestParams = new RequestParams();
        // The id goes under the key EuId, the value goInExam reads from its own reply as euId.
        requestParams.put("EuId", id);
        RestClient.get(mContext, "/GetExampaperDetail.html", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The questions sit under the exampaper field.
                    String data = response.getString("exampaper");
                    // Parsed as an array of QuestionView, one entry per question.
                    QuestionView[] questionViews = mMapper.readValue(data, QuestionView[].class);

                    // Wrapping Arrays.asList in a new ArrayList gives the callback a list it can
                    // resize. If exampaper is JSON null, the array is null, Arrays.asList throws,
                    // and the catch reports the exam as not available.
                    callBack.onCourseExamLoaded(new ArrayList<QuestionView>(Arrays.asList(questionViews)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors also go to the exam-specific failure method.
                    callBack.onCourseExamNotAvailable();
                }
            }

            // Failure handlers call onCourseExamNotAvailable before doResponseError, the same
            // order as the other methods except loadHotCategory.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onCourseExamNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onCourseExamNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onCourseExamNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }
}
