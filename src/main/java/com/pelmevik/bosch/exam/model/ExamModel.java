/*
 * Sends the exam screens' requests to the server and returns the answers asynchronously through
 * the callback each method receives. Each public method packs its arguments into RequestParams and
 * sends them with RestClient to a fixed .html path, as GET for the personal exam list and POST for
 * the rest. Success replies are read as JSON objects with org.json, and list or paper data is then
 * mapped to beans with one shared Jackson ObjectMapper. Every failure path ends in the callback's
 * onDataNotAvailable, and HTTP failures also go to RestClient.doResponseError. The class keeps no
 * state between requests beyond the context and mapper, and enforces no call order.
 */
package com.pelmevik.bosch.exam.model;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.course.bean.CourseExam;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.bean.ExamPaperDetail;
import com.pelmevik.bosch.exam.bean.SignExam;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.google.common.base.Preconditions.checkNotNull;

public class ExamModel implements ExamContract.Model {

    /**
     * Passed to every RestClient request and to every doResponseError call, so the instance should
     * not outlive the context it was built with.
     */
    private Context mContext;
    /**
     * One mapper for all response handlers of this instance; it is set up once in the constructor
     * and only read afterwards.
     */
    private ObjectMapper mMapper;

    /**
     * The mapper is always null here, so the block always runs and every instance gets its own
     * mapper. Turning off FAIL_ON_UNKNOWN_PROPERTIES lets replies carry fields the beans do not
     * declare without the parse failing into onDataNotAvailable.
     */
    public ExamModel(Context context) {
        mContext = context;
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * Reads one page of the user's exams filtered by type and examStatus. The keys are sent
     * exactly as written, so the index goes out as "PageIndex" with a capital P, unlike
     * "pageIndex" in getSignExamTestList.
     */
    @Override
    public void getMyExamTestList(final Integer type, final Integer examStatus,final Integer pageSize,final Integer PageIndex, final ExamContract.getExamTestListCallback callback) {
        // Fails fast with a NullPointerException before any request is built, so every response
        // path below can call the callback without checking it.
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("examStatus", examStatus);
        params.put("pageSize", pageSize);
        params.put("PageIndex", PageIndex);

        // The handler runs later, when the response arrives; this method returns as soon as the
        // request is handed to RestClient.
        RestClient.get(mContext, "/GetMyExamTestList.html", params, new JsonHttpResponseHandler() {

            // Only a reply whose body is a JSON object reaches this override; the list itself is
            // expected in its "dataList" field.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString turns the field's value into JSON text, which Jackson then parses
                    // again with full generic type information. Without a TypeReference it would
                    // produce a list of maps rather than ExamGradeList beans.
                    String dataList = response.getString("dataList");

                    List<ExamGradeList> courseEntities =  mMapper.readValue(dataList, new TypeReference<List<ExamGradeList>>(){});
                    callback.onExamTestListCallback(courseEntities);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // The three overloads cover failures whose body is a JSON object, a JSON array, or
            // plain text; the same pair of calls is used in each so that the caller hears the same
            // thing whatever the body was.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                // The callback is told first, then RestClient reports the error using only the
                // status code and the throwable's message; the error body itself is not read.
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Fetches one exam paper by EuId; isNeedAnswer maps to flag 1 when true and 0 when false, for
     * example getExamPaper(7, true, cb) sends EuId=7 and flag=1.
     */
    @Override
    public void getExamPaper(final Integer euId, final boolean isNeedAnswer,final ExamContract.getExamPaperListCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("flag", isNeedAnswer ? 1 : 0);
        params.put("EuId", euId);

        RestClient.get(mContext, "/GetExampaperDetail.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The paper arrives as the "exampaper" object and is mapped whole to
                    // ExamPaperDetail; only its question list and left length are passed on.
                    String dataList = response.getString("exampaper");
                    ExamPaperDetail detail =  mMapper.readValue(dataList, ExamPaperDetail.class);
                    // A null detail cannot reach this line, but a paper without questions passes
                    // whatever getQuestionList returns, possibly null, straight to the callback.
                    callback.onExamPaperListCallback(detail.getQuestionList(), detail.getLeftLength());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Posts the student's answers, already serialised by the caller into one string, together with
     * the remaining time.
     */
    @Override
    public void submitExamPaper(final Integer euId, final String answer, final Integer userRemainingTime, final ExamContract.submitExamPaperCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("EuId", euId);
        params.put("answer", answer);
        params.put("userRemainingTime", userRemainingTime);

        RestClient.post(mContext, "/SubmitStudentAnswer.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getInt throws when "result" is missing or not numeric. The catch below then
                    // reports it through onDataNotAvailable.
                    int submitResult = response.getInt("result");
                    // Only a result of exactly 1 counts as success; 0, 2 or -1 all become false,
                    // and the callback cannot tell them apart.
                    boolean bSubmitResult;
                    if(1 == submitResult) bSubmitResult = true;
                    else bSubmitResult = false;
                    callback.onExamPaperSubmitted(bSubmitResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Same request shape as submitExamPaper but to the exercise endpoint, whose reply carries
     * scores and an optional paper instead of a bare result.
     */
    @Override
    public void submitCourseExamPaper(final Integer euId, final String answer, final Integer userRemainingTime, final ExamContract.submitCourseExamPaperCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("EuId", euId);
        params.put("answer", answer);
        params.put("userRemainingTime", userRemainingTime);

        RestClient.post(mContext, "/SubmitExerciseStudentAnswer.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The whole reply object is turned back into text and mapped onto CourseExam,
                    // so field names in the reply must match that bean; unknown extra fields are
                    // ignored by the mapper setting.
                    CourseExam courseExam = mMapper.readValue(response.toString(), CourseExam.class);
                    boolean bSubmitResult;
                    // Success again means a result of exactly 1; the score, pass flag and
                    // remaining-attempt values are passed on unchanged whatever the result is.
                    if(1 == courseExam.getResult()) bSubmitResult = true;
                    else bSubmitResult = false;
                    // A reply with no "exampaper" still reaches the callback, with a null
                    // question list.
                    callback.onCourseExamPaperSubmitted(bSubmitResult,courseExam.getUserScore(),courseExam.getTotalScore(),courseExam.getIsPass(),courseExam.getLeftTimes(),courseExam.getExampaper() == null ? null : courseExam.getExampaper().getQuestionList());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Lists exams with their sign status, filtered by isApproval and paged by pageSize and
     * pageIndex; unlike the personal exam list this goes out as POST.
     */
    @Override
    public void getSignExamTestList(final Integer isApproval, final Integer pageSize,final Integer pageIndex, final ExamContract.getSignExamTestListCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("isApproval", isApproval);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        RestClient.post(mContext, "/GetSignExamTestList.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same two-step parse as getMyExamTestList: the "dataList" text is handed to
                    // Jackson with a TypeReference to get SignExam beans.
                    String dataList = response.getString("dataList");

                    List<SignExam> courseEntities =  mMapper.readValue(dataList, new TypeReference<List<SignExam>>(){});
                    callback.onSignExamListGetted(courseEntities);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Sends only the exam id; the reply's result and msg are both handed to the callback so the
     * caller can show the server's message on success or refusal.
     */
    @Override
    public void signExam(final Integer id, final ExamContract.afterSignExamCallback callback){
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("id", id);

        RestClient.post(mContext, "/SignExam.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int submitResult = response.getInt("result");
                    boolean bSubmitResult;
                    // Read before the result is converted. If "msg" is missing, the reply is
                    // reported as unavailable, even when "result" is present.
                    String msg = response.getString("msg");
                    if(1 == submitResult) bSubmitResult = true;
                    else bSubmitResult = false;
                    // The message is passed on for both outcomes, for example result 0 with msg
                    // "closed" gives onAfterSign(false, "closed").
                    callback.onAfterSign(bSubmitResult, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Asks the server whether the user may start the exam identified by euId; the answer is the
     * result flag plus the server's message.
     */
    @Override
    public void isCanExamTest(final Integer euId, final ExamContract.isCanExamTestCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("euId", euId);

        RestClient.post(mContext, "/IsCanExamTest.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int submitResult = response.getInt("result");
                    boolean bSubmitResult;
                    // As in signExam, both "result" and "msg" must be present, otherwise the reply
                    // goes to onDataNotAvailable instead of onIsCanExamTest.
                    String msg = response.getString("msg");
                    // Only 1 allows the test; any other number is passed on as false with the
                    // server's message.
                    if(1 == submitResult) bSubmitResult = true;
                    else bSubmitResult = false;
                    callback.onIsCanExamTest(bSubmitResult, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Ends an exercise on the server for euId; there is no try block here because nothing in the
     * reply is parsed.
     */
    @Override
    public void endExam(final Integer euId, final ExamContract.endExamCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("euId", euId);

        RestClient.post(mContext, "/endExamExercise.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any JSON object reply counts as ended; its contents are never checked, so a body
                // such as {"result":0} still yields onExamEnded(true).
                callback.onExamEnded(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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
     * Reads the stored outcome of an exercise: the result flag, the two scores and the pass flag,
     * each taken directly from the reply with org.json.
     */
    @Override
    public void getExerciseResult(final Integer euId, final ExamContract.getExerciseResultCallback callback) {
        checkNotNull(callback);

        RequestParams params = new RequestParams();
        params.put("euId", euId);

        RestClient.post(mContext, "/getExerciseResult.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Fields are read in order and any missing or non-numeric one aborts the whole
                // reply, so the callback never receives a partial result.
                try {
                    int submitResult = response.getInt("result");
                    boolean bSubmitResult;
                    if(1 == submitResult) bSubmitResult = true;
                    else bSubmitResult = false;
                    // getDouble returns a primitive that is boxed here; org.json also accepts
                    // numeric strings, so "80" and 80 both give 80.0.
                    Double userScore=response.getDouble("userScore");
                    Double totalScore=response.getDouble("totalScore");
                    Integer isPass=response.getInt("isPass");
                    // For the reply {"result":1,"userScore":80,"totalScore":100,"isPass":1} this
                    // calls onExerciseResult(true, 80.0, 100.0, 1).
                    callback.onExerciseResult(bSubmitResult, userScore,totalScore,isPass);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // Failure handling matches the other requests: notify the callback, then let
            // RestClient report the status and message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorData) {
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

}
