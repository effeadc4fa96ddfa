/*
 * Parses two JSON strings stored in SharedPreferences, one for school information and one for the
 * logged-in user, and exposes fields from them. Each getter catches JSONException and returns a
 * default ("" , 0 or an empty object), so a missing key never throws to the caller. Results
 * reflect the preferences at construction time only.
 */
package com.pelmevik.bosch.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关键信息
 */

public class UserDetail {

    private JSONObject schoolObject = new JSONObject();  //学校信息

    private JSONObject indexObject = new JSONObject();   //用户信息

    /**
     * If the first parse throws, the second is skipped and indexObject keeps its empty initial
     * object.
     */
    public UserDetail(Context context) {

        try {

          schoolObject = new JSONObject(FileUtil.getStrFromSp(context, Constant.SP_SCHOOL_STR));

          indexObject = new JSONObject(FileUtil.getStrFromSp(context, Constant.SP_SCHOOL_MAIN_INDEX));

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public String getSchoolName() {
        String schoolName = "";
        try {
           schoolName = schoolObject.getString("schoolName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolName;
    }

    public String getSchoolPhoto(){
      String schoolPhoto = "";
      try {
        schoolPhoto = schoolObject.getString("imgUrl");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return schoolPhoto;
    }


    /**
     * When the user object is empty ("{}"), returns the school object instead, with its "ext"
     * string parsed into a nested "schoolExt" object. This changes schoolObject itself, so later
     * calls overwrite that key again.
     */
    public String getSchoolAll(){
        String schoolAll = indexObject.toString();
            if(schoolAll.equals("{}")){
              try {
                String ext = schoolObject.getString("ext");
                schoolObject.put("schoolExt",new JSONObject(ext));
              } catch (JSONException e) {
                e.printStackTrace();
              }
              schoolAll = schoolObject.toString();
             }
        return schoolAll;
    }

    /**
     * Reads user.id from the user JSON; returns 0 when the "user" object or its "id" is missing.
     */
    public int getUserId(){
      int userId = 0;
      try {
        userId = indexObject.getJSONObject("user").getInt("id");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return userId;
    }

    public String getUserRealName() {
        String realName = "";
        try {
            realName = indexObject.getJSONObject("user").getString("realName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return realName;
    }

    public String getUserPhoto(){
        String photo = "";
        try {
            photo = indexObject.getJSONObject("user").getString("photo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photo;
    }

    public String getUserPassword(){
        String password = "";
        try {
            password = indexObject.getJSONObject("user").getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return password;
    }

    public String getUserPhone(){
        String phone = "";
        try {
            phone = indexObject.getJSONObject("user").getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return phone;
    }

  public String getUserClass(){
    String className = "";
    try {
      className = indexObject.getJSONObject("user").getString("className");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return className;
  }

  /**
   * Returns the nested object itself, not a copy, so changes made by the caller alter this
   * instance's data. A fresh empty object is returned when "user" is absent.
   */
  public JSONObject getUserJson(){
    JSONObject jsonObject;
    try {
      jsonObject = indexObject.getJSONObject("user");
    } catch (JSONException e) {
      e.printStackTrace();
      jsonObject = new JSONObject();
    }
    return jsonObject;
  }
}
