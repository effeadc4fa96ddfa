/*
 * Static helpers for the app's SharedPreferences file (Constant.SP_NAME) and for writing files.
 * The string get/put pair reads and writes single keys, and cleanSp wipes the store but keeps
 * login, school, guide and push settings. createFile builds the target directory before the stream
 * copy and the JPEG save open their output files. getNameFromUrl takes the last path segment of a
 * URL.
 */
package com.pelmevik.bosch.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

  /**
   * A null context makes this a no-op. apply() writes to disk in the background, so the value is
   * readable at once but may not be persisted yet.
   */
  public static void putStr2Sp(Context context,String key,String value){
    if(context!=null){
      SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(key,value).apply();
    }
  }

  /**
   * Returns "" both for a missing key and for a null context, so callers cannot tell the two
   * apart.
   */
  public static String getStrFromSp(Context context,String key){
    if(context!=null){
      SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME,Context.MODE_PRIVATE);
      return  sp.getString(key,"");
    }else{
      return "";
    }

  }


  /**
   * Despite the name, this creates directories with mkdirs. It returns true when the path already
   * passes isFileExist, otherwise the mkdirs result.
   */
  public static boolean createFile(String director){
    boolean flag  = true;

    if(!isFileExist(director)){
      File file = new File(director);
      flag = file.mkdirs();
    }
    return flag ;
  }

  public static boolean isFileExist(String director){
    File file = new File(director);
    // Needs both existence and a nonzero length, so an existing file of length 0 counts as absent.
    return file.exists() && file.length()>0;
  }

  /**
   * 将输入流写入到文件
   * @param inputStream 输入流
   * @param fileName 文件名,包括后缀名
   */
  public static File writeToSDCardFromInput(String director,String fileName,InputStream inputStream){
    File file = null;
    OutputStream output = null;
    try {
      FileUtil.createFile(director);
      file = new File(director+fileName);
      output = new FileOutputStream(file);
      byte buffer[] = new byte[1024];
      int len;
      // Copies in 1024-byte chunks; len may be smaller than the buffer on the last read.
      while((len = inputStream.read(buffer))!=-1){
        output.write(buffer, 0, len);
      }
      output.flush();
    } catch (Exception e) {
      e.printStackTrace();
      if(file!=null){
        file.delete();
      }
      file = null;
    }finally{
      try{
        if(output!=null)
          output.close();
      }catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return file;
  }


  /**
   * Compresses the bitmap as JPEG at quality 80 into director + fileName. I/O errors are only
   * logged, so the caller gets no signal of failure.
   */
  public static void saveFile(String director,Bitmap bm, String fileName) {

    FileUtil.createFile(director);
    File myCaptureFile = new File(director+ fileName);
    try {
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
      bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
      bos.flush();
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 清空SharedPreferences，并保留指定键值
   */
  public static void cleanSp(Context context){
    // Throws if context is null, unlike the get/put helpers above.
    SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME,Context.MODE_PRIVATE);


    // The values to keep must be read before the clear below, or they would be lost. Missing keys
    // fall back to defaults, so the three push flags come back as true.
    String userName = sp.getString(Constant.SP_USERNAME,"");
    String passWord = sp.getString(Constant.SP_PASSWORD,"");
    String school = sp.getString(Constant.SP_SCHOOL,"");
    String schoolStr = sp.getString(Constant.SP_SCHOOL_STR,"");
    boolean guide = sp.getBoolean(Constant.SP_GUIDE,false);
    boolean push = sp.getBoolean(Constant.SP_SYSTEM_MESSAGE,true);
    boolean pushNoise = sp.getBoolean(Constant.SP_SYSTEM_PUSH_NOISE,true);
    boolean pushVibration = sp.getBoolean(Constant.SP_SYSTEM_PUSH_VIBRATION,true);


    // Clear and restore are two separate apply calls on one SharedPreferences instance, applied in
    // that order.
    sp.edit().clear().apply();

    sp.edit().putString(Constant.SP_USERNAME,userName)
      .putString(Constant.SP_PASSWORD,passWord)
      .putString(Constant.SP_SCHOOL,school)
      .putString(Constant.SP_SCHOOL_STR,schoolStr)
      .putBoolean(Constant.SP_GUIDE,guide)
      .putBoolean(Constant.SP_SYSTEM_PUSH_VIBRATION,pushVibration)
      .putBoolean(Constant.SP_SYSTEM_PUSH_NOISE,pushNoise)
      .putBoolean(Constant.SP_SYSTEM_MESSAGE,push).apply();
  }

  /**
   * 根据url获取文件名
   */
  public static String getNameFromUrl(String url){
    // With no slash, lastIndexOf gives -1 and the whole string is returned. A trailing slash gives
    // "".
    return url.substring( url.lastIndexOf('/')+1,
      url.length());
  }
}
