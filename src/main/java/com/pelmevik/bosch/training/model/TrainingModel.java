/*
 * Implements the training data operations as HTTP GET requests sent through RestClient. Each
 * request carries query parameters built from the arguments and has an asynchronous JSON response
 * handler. A successful response is read field by field or mapped into bean classes by a shared
 * Jackson ObjectMapper, and the result goes to the caller's callback. Any parse error, and every
 * failure response, ends in onDataNotAvailable. On failure the callback is told first, and
 * RestClient.doResponseError then receives the status code, the error message and the context.
 */
package com.pelmevik.bosch.training.model;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.bean.TrainingReg;
import com.pelmevik.bosch.training.bean.TrainingRegInfo;
import com.pelmevik.bosch.training.bean.TrainingSign;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingModel implements TrainingContract.TrainingModel {

    /**
     * Passed to every RestClient call and to doResponseError.
     */
    private Context mContext;
    private ObjectMapper mMapper;
    private ZtcDatabaseHelper mHelper;

    public TrainingModel(Context context){
        mContext=context;
        // Each instance builds one ObjectMapper that ignores JSON properties with no matching bean
        // field, so extra fields from the server do not fail parsing. Every handler this instance
        // creates shares it.
        if(mMapper==null) {
            mMapper = new ObjectMapper();
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        // A database helper is created on the same context at construction.
        if(mHelper==null){
            mHelper=new ZtcDatabaseHelper(context);
        }
    }

    @Override
    public void getMyTrainList(Integer showFlag, Integer pageIndex, Integer pageSize,
            final TrainingContract.LoadTrainListCallBack callBack) {
        // A null callback throws NullPointerException here, before any request goes out, because
        // every handler below calls it without a check.
        Preconditions.checkNotNull(callBack);
        RequestParams params=new RequestParams();
        // The three paging arguments become query parameters with the same names.
        params.put("showFlag",showFlag);
        params.put("pageIndex",pageIndex);
        params.put("pageSize",pageSize);
        RestClient.get(mContext, "/GetMyTrainList.html", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The dataList value is read as text and then parsed again by Jackson. For a
                    // response whose dataList holds two objects, the callback receives a list of
                    // two TrainingReg beans. A missing dataList throws and leads to
                    // onDataNotAvailable.
                    String data = response.getString("dataList");
                    List<TrainingReg> beanList = mMapper.readValue(data, new TypeReference<List<TrainingReg>>() {
                    });
                    // The callback runs inside the try, so an exception thrown by its own code is
                    // also caught and followed by onDataNotAvailable.
                    callBack.onTrainLoaded(beanList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            // The three failure overloads cover an error body parsed as a JSON object, as a JSON
            // array, or kept as a raw string. All three behave the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void applyTrain(Integer trainId, Integer doFlag,
            final TrainingContract.ApplyTrainCallBack callBack) {
        // Fails fast on a null callback, as in every method here.
        Preconditions.checkNotNull(callBack);
        RequestParams params=new RequestParams();
        // trainId and doFlag are sent unchanged as query parameters.
        params.put("trainId",trainId);
        params.put("doFlag",doFlag);
        RestClient.get(mContext, "/ApplyTrain.html", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a result of exactly 1 counts as success. A missing "result" or "msg"
                    // throws, and onDataNotAvailable is called.
                    boolean result=response.getInt("result")==1;
                    String msg=response.getString("msg");
                    callBack.onTrainApplied(result,msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                // The caller is notified before the shared error handling runs.
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void getTrainInfo(Integer trainId,
            final TrainingContract.LoadTrainInfoCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params=new RequestParams();
        params.put("trainId",trainId);
        RestClient.get(mContext, "/GetTrainInfor.html", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The whole response object, not a nested field, is mapped onto
                    // TrainingRegInfo, so its top-level keys must match the bean's properties.
                    // Keys with no matching property are skipped because of the mapper setup.
                    TrainingRegInfo trainingRegInfo=mMapper.readValue(response.toString(),TrainingRegInfo.class);
                    callBack.onTrainInfoLoaded(trainingRegInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers mapping errors and exceptions thrown from onTrainInfoLoaded itself.
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void getMySignTrainList(Integer signFlag, Integer pageIndex, Integer pageSize,
            final TrainingContract.LoadSignTrainListCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params=new RequestParams();
        // signFlag takes the place that showFlag has in getMyTrainList. The paging parameters are
        // the same.
        params.put("signFlag",signFlag);
        params.put("pageIndex",pageIndex);
        params.put("pageSize",pageSize);
        RestClient.get(mContext, "/GetMySignTrainList.html", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The same two-step parse as in getMyTrainList, here into TrainingSign beans.
                    String data = response.getString("dataList");
                    List<TrainingSign> beanList = mMapper.readValue(data, new TypeReference<List<TrainingSign>>() {
                    });
                    callBack.onSignTrainLoaded(beanList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                // Every failure form gives the same outcome: the callback is told first, then
                // doResponseError runs.
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }
        });
    }

    @Override
    public void TrainSign(Integer trainId, Integer detailId, String position, String address,
            final TrainingContract.TrainSignCallBack callBack) {
        Preconditions.checkNotNull(callBack);
        RequestParams params=new RequestParams();
        // The ids and the position and address strings are sent as four query parameters, exactly
        // as given.
        params.put("trainId",trainId);
        params.put("detailId",detailId);
        params.put("position",position);
        params.put("address",address);
        RestClient.get(mContext, "/TrainSign.html", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Success only when "result" is 1. A missing "result" or "msg" gives the
                    // caller onDataNotAvailable.
                    boolean result=response.getInt("result")==1;
                    String msg=response.getString("msg");
                    callBack.onTrainSigned(result,msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                // Failure handling matches the other operations. The callback never sees the error
                // body.
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callBack.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(),mContext);
            }
        });
    }
}
