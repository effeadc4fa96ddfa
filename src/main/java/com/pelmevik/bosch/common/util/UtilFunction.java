/*
 * General helpers for user role checks, string trimming, random decoration choices, downscaled
 * image loading, image and path URL building, MD5 hex hashing and a user-agent string. Role and
 * name lookups read the same SharedPreferences file the other helpers use. isStudent caches the
 * role in the static Constant.userType, so the first call decides the value for later calls until
 * that field is reset elsewhere.
 */
package com.pelmevik.bosch.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.pelmevik.bosch.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class UtilFunction {

  /**
   * 判断用户权限
   */
  public static boolean isStudent(Context context){
    // Loads the stored role only once; a missing key counts as student.
    if(Constant.userType == null){
      Constant.userType = context.getSharedPreferences(Constant.SP_NAME,Context.MODE_PRIVATE).getString(Constant.SP_LOGIN_USERTYPE,Constant.TYPE_STUDENT);
    }
      return Constant.userType.equals(Constant.TYPE_STUDENT);
  }


  /**
   * 返回指定长度的字符串，
   * @param string 源字符串
   * @param max 指定的长度
   * @return 长度不超过max的字符串，若超过末尾会添加...
   */
  public static String setStringMaxLength(String string,int max){
        // Example: "abcdef" with max 3 gives "abc...", so a trimmed result has max + 3 characters.
        // Strings no longer than max come back unchanged.
        if(string.length() > max){

            return string.substring(0,max) +"...";
        }else{

            return string;
        }
    }


    /**
     * 随机获取11种预定颜色中的一个
     * @param random 传入随机数
     */

    public static int getRandomColor( Random random){
      String[] mColors = { "#377fcc", "#ebc12b", "#6d99ea", "#fc9c29", "#e467c1", "#ff7595", "#837ed7", "#60c0a7", "#e467c1", "#afcc68", "#eb8385" };
      // nextInt(11) yields 0 to 10, one index for each of the 11 entries.
      return Color.parseColor(mColors[random.nextInt(11)]);
    }

    /**
     * 随机获取百分比圆边背景
     * @param random 传入随机数
     */

    public static int getRandomRoundBacks( Random random){
      // nextInt(8) picks one of the 8 drawables below; the bound must match the array length.
      int mInt = random.nextInt(8);
      int[] i = {R.drawable.practice_journal_round1,
        R.drawable.practice_journal_round2,
        R.drawable.practice_journal_round3,
        R.drawable.practice_journal_round4,
        R.drawable.practice_journal_round5,
        R.drawable.calendar_select_back,
        R.drawable.practice_journal_round_pay,
        R.drawable.practice_journal_round_more};
      return i[mInt];
    }

    /**
     * Loads the image at path, downscaled by a power of two so both sides are at most 1000 pixels.
     * Returns null if the file is missing or reading fails.
     */
    public static Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(file));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The first pass reads only the dimensions, which consumes the stream, so a new
                // one is opened before the real decode.
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                int i = 0;
                while (true) {
                    // Finds the smallest shift i that fits both sides. Example: 3000x2000 fails at
                    // i=0 and at i=1 (1500 > 1000), passes at i=2 (750x500), giving inSampleSize
                    // 4.
                    if ((options.outWidth >> i <= 1000)
                            && (options.outHeight >> i <= 1000)) {
                        in = new BufferedInputStream(
                                new FileInputStream(new File(path)));
                        options.inSampleSize = (int) Math.pow(2.0D, i);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                        break;
                    }
                    i += 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
        }
        return bitmap;
    }


    public static String getPathByUrl(String url) {
        // Keeps the text after the last "/"; with no slash the whole URL is appended to the photo
        // directory.
        return Constant.SDCARD_PATH_PHOTO + url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getSmallPhoto(String url) {
        // Swaps the upload base for the thumbnail base and appends the size suffix. Example: a URL
        // ending in "a.jpg" becomes one ending in "a.jpg_120x120.jpg".
        return url.replace(Constant.UPLOAD_BASE_URL, Constant.SMALL_IMAGE_URL) + "_120x120.jpg";
    }

    public static String getSmallPhotoBySize(String url, int size) {
        return url.replace(Constant.UPLOAD_BASE_URL, Constant.SMALL_IMAGE_URL) + "_" +  size + "x" + size + ".jpg";
    }

    /**
     * Example: width 200 and height 100 append "_200x100.jpg".
     */
    public static String getSmallPhotoBySize(String url, int width, int height) {
        return url.replace(Constant.UPLOAD_BASE_URL, Constant.SMALL_IMAGE_URL) + "_" +  width + "x" + height + ".jpg";
    }

    public static String getFullUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        // Unset values read as "", so with nothing stored the result is just "_".
        return sp.getString(Constant.SP_SCHOOL, "") + "_" + sp.getString(Constant.SP_USERNAME, "");
    }

    public static String encryption(String plainText){
      String re_md5 = "";
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so the hash depends on that encoding.
        md.update(plainText.getBytes());
        byte b[] = md.digest();
        int i;
        StringBuilder buf = new StringBuilder("");
        for (byte value : b) {
          // Bytes are signed in Java; adding 256 maps -1 to 255, so each value lies in 0..255.
          i = value;
          if (i < 0) {
            i += 256;
          }
          // Pads values below 16 with a leading zero, so every byte becomes two hex digits (5
          // gives "05", 255 gives "ff") and the result has 32 characters.
          if (i < 16) {
            buf.append("0");
          }
          buf.append(Integer.toHexString(i));
        }
        re_md5 = buf.toString();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      return re_md5;
    }

  public static String getUserAgent(Context context){
      String model = Build.MODEL;
      String release = Build.VERSION.RELEASE;
      String brand = Build.BRAND;
      String versionName = "";
      try {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        versionName = packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      // Format: versionName (Linux; U; Android release; brand model), with brand and model joined
      // without a space. versionName stays "" if the package lookup fails.
      return versionName+" (Linux; U; Android "+release+"; "+brand+model+")";

  }

}
