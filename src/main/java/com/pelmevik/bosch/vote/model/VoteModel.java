/*
 * Carries out the vote module's data operations over HTTP through RestClient, using async-http
 * JSON handlers. It can fetch a page of surveys, fetch one survey's detail, and post an answer.
 * Each success body is read from one JSON key and mapped with a Jackson ObjectMapper. Every
 * handler reports to the caller's callback: success goes to the matching loaded or saved method,
 * while a parse exception or any HTTP failure goes to onDataNotAvailable. HTTP failures are also
 * passed to RestClient.doResponseError with the status code and the throwable's message.
 */
package com.pelmevik.bosch.vote.model;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.bean.Survey;
import com.pelmevik.bosch.vote.bean.SurveyDetail;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteModel implements VoteContract.VoteModel {

    private Context mContext;

    private ObjectMapper mMapper;

    public VoteModel(Context context) {
        mContext = context;
        if (mMapper == null) {
            // Each instance gets its own mapper. With FAIL_ON_UNKNOWN_PROPERTIES off, response
            // fields that the bean classes lack are skipped instead of raising an error.
            mMapper = new ObjectMapper();
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    @Override
    public void getSurveyList(Integer status,  Integer pageSize,  Integer pageIndex,final VoteContract.LoadSurveyListCallback callback) {
        // Fails fast with NullPointerException in the caller, before any request is sent.
        Preconditions.checkNotNull(callback);
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Sends status, pageSize and pageIndex as query parameters of a GET request.
        RestClient.get(mContext, "/GetSurveyList.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString returns the dataList value as JSON text, which Jackson then parses
                    // again. A missing key throws JSONException, which is caught below.
                    String data = response.getString("dataList");
                    // The anonymous TypeReference subclass keeps the List<Survey> element type at
                    // run time, so Jackson builds Survey objects rather than maps.
                    List<Survey> list = mMapper.readValue(data, new TypeReference<List<Survey>>() {});
                    callback.onSurveyListLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // The three onFailure overloads cover error bodies parsed as an object, an array, or a
            // raw string. Each notifies the callback first and then hands the status and message
            // to RestClient.doResponseError.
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
            public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }

    @Override
    public void getSurveyDetail(Integer surveyId,Integer isLook, final VoteContract.LoadSurveyDetailCallback callback) {
        Preconditions.checkNotNull(callback);
        RequestParams params = new RequestParams();
        params.put("surveyId", surveyId);
        params.put("isLook", isLook);
        // Sends surveyId and isLook as query parameters. The survey key holds one object, which is
        // mapped straight to SurveyDetail.
        RestClient.get(mContext, "/GetSurvey.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("survey");
                    SurveyDetail detail = mMapper.readValue(data, SurveyDetail.class);
                    callback.onSurveyDetailLoaded(detail);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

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
            public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });

    }
    @Override
    public void saveSurveyAnswer(Integer surveyId, Integer paperId, String data, final VoteContract.SaveSurveyAnswerCallback callback) {
        Preconditions.checkNotNull(callback);
        RequestParams params = new RequestParams();
        params.put("surveyId", surveyId);
        params.put("paperId", paperId);
        params.put("data", data);
        // Unlike the two reads, this is a POST. The answer text goes as the form field data, next
        // to surveyId and paperId.
        RestClient.post(mContext, "/SaveSurveyAnswer.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only result 1 counts as saved. For example, {"result":0,"msg":"m"} gives
                    // onSurveyAnswerSaved(false, "m"). A missing or non-numeric result, or a
                    // missing msg, throws and goes to onDataNotAvailable.
                    Boolean result = response.getInt("result") == 1;
                    String msg = response.getString("msg");

                    callback.onSurveyAnswerSaved(result, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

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
            public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }
}
