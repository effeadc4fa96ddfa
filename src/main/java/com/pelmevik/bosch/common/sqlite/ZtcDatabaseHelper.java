/*
 * Keeps the app's local SQLite store for search keywords, class entries, study records and offline
 * course downloads, on top of SQLiteOpenHelper. The download side uses three tables linked by
 * course id and lesson id. insertCourseDetail writes one course row, one row per chapter and one
 * row per file, each starting at status 1. The updateCourseLesson overloads and updateCourseFile
 * then move those status values as downloads progress, and the get methods read the rows back into
 * Course beans. Many public methods open the database through getWritableDatabase and close it
 * before returning, while the helpers that take an SQLiteDatabase argument run on the caller's
 * connection so they can join its transaction.
 */
package com.pelmevik.bosch.common.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.personal.bean.DownloadCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The database file is opened lazily by SQLiteOpenHelper on the first getReadableDatabase or
 * getWritableDatabase call. mContext is used only to look up the current full user name for the
 * search-history methods.
 */
public class ZtcDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, which calls onCreate when no database file exists and onUpgrade
     * when a stored file carries a lower version number.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "ztc.sqlite";
    /**
     * Columns of class_add; the table's unique constraint on (username, code) lets one user hold a
     * given code only once.
     */
    private static final String TABLE_CLASS_INFO_ADD = "class_add";
    private static final String COLUMN_CLASS_NAME = "name";
    private static final String COLUMN_CLASS_USER_NAME = "username";
    private static final String COLUMN_CLASS_CODE = "code";
    private static final String COLUMN_CLASS_PHOTO = "photo";
    /*
     * 课程搜索
     */
    private static final String TABLE_COURSE_SEARCH = "course_search";
    private static final String COLUMN_COURSE_USERNAME = "username";
    private static final String COLUMN_COURSE_KEYWORD = "keyword";

    /*
     * 课程学习
     */
    private static final String TABLE_COURSE_STUDY = "course_study";
    private static final String COLUMN_COURSE_USER_ID = "user_id";
    /**
     * Although declared with the study columns, this name is also used as the record_id column of
     * course_download, written by insertCourseDetail and read by getDownloadCourses.
     */
    private static final String COLUMN_COURSE_RECORD_ID = "record_id";
    private static final String COLUMN_COURSE_COURSE_ID = "course_id";
    private static final String COLUMN_COURSE_ISLIKE = "is_like";
    private static final String COLUMN_COURSE_LAST_LESSONID = "last_lesson_id";
    private static final String COLUMN_COURSE_LESSON_NAME = "last_lesson_name";
    private static final String COLUMN_COURSE_LAST_CHAPTERID = "last_chapter_id";
    private static final String COLUMN_COURSE_LAST_FILEID = "last_file_id";
    private static final String COLUMN_COURSE_DURATION = "duration";
    private static final String COLUMN_COURSE_ISCOLLECT = "is_collect";

    /*
     * 课程学习历史
     */
    private static final String TABLE_COURSE_STUDY_HISTORY = "course_study_history";
    private static final String COLUMN_COURSE_STUDY_HISTORY_USER_ID = "user_id";
    private static final String COLUMN_COURSE_STUDY_HISTORY_COURSE_ID = "course_id";
    private static final String COLUMN_COURSE_STUDY_HISTORY_LESSONID = "lesson_id";
    private static final String COLUMN_COURSE_STUDY_HISTORY_CHAPTERID = "chapter_id";
    private static final String COLUMN_COURSE_STUDY_HISTORY_FILEID = "file_id";
    private static final String COLUMN_COURSE_STUDY_HISTORY_DATETIME = "datestr";
    private static final String COLUMN_COURSE_STUDY_HISTORY_DURATION = "duration";

    /**
     * Three linked tables: course_download keyed by course id, course_lesson_download holding one
     * row per chapter with its course_id, and course_file_download holding one row per file with
     * both course_id and lesson_id.
     */
    private static final String TABLE_COURSE_DOWNLOAD = "course_download";
    private static final String TABLE_COURSE_LESSON_DOWNLOAD = "course_lesson_download";
    private static final String TABLE_COURSE_FILE_DOWNLOAD = "course_file_download";
    /*
     * 下载表
     */
    private static final String COLUMN_COURSE_DOWNLOAD_ID = "id";
    private static final String COLUMN_COURSE_DOWNLOAD_NAME = "name";
    private static final String COLUMN_COURSE_DOWNLOAD_PIC_URL = "pic_url";
    private static final String COLUMN_COURSE_DOWNLOAD_DOWNLOAD_COUNT = "download_count";
    /**
     * In course_download, count is the total number of files in the course, summed over its
     * chapters by insertCourseDetail and lowered by deleteDownloadCourseLesson.
     */
    private static final String COLUMN_COURSE_DOWNLOAD_COUNT = "count";


    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_ID = "id";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_NAME = "name";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID = "course_id";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_ORDER_INDEX = "order_index";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_TYPE = "type";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_STATUS = "status";
    /**
     * In the lesson table, count is the number of files the chapter had when inserted, while
     * download_count starts at 0 and is raised by one each time updateCourseFile finishes a file
     * of that lesson.
     */
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_COUNT = "count";
    private static final String COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT = "download_count";

    private static final String COLUMN_COURSE_FILE_DOWNLOAD_ID = "id";
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_NAME = "name";
    /**
     * Holds the file's URL as given by the Coursefile, or an empty string when it has none, and is
     * read back as the bean's fileUrl.
     */
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH = "file_path";
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID = "course_id";
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID = "lesson_id";
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_ORDER_INDEX = "order_index";
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_STATUS = "status";

    /**
     * Copied from the owning chapter's ware type at insert time, not from the file bean itself.
     */
    private static final String COLUMN_COURSE_FILE_DOWNLOAD_TYPE = "type";

    private Context mContext;

    /**
     * No database work happens here; the schema is created on first access through onCreate.
     */
    public ZtcDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not yet exist. Each statement creates one table,
        // and the unique constraints in the first four give the insert methods an error result
        // instead of a duplicate row.
        db.execSQL("create table class_add (_id integer primary key autoincrement, "
                + "username varchar(20), code varchar(20), name text, photo varchar(100), constraint mytraint unique(username, code))");

        db.execSQL("create table course_search (_id integer primary key autoincrement, "
                + "username varchar(20), keyword varchar(20), constraint mytraint unique(username, keyword))");

        db.execSQL("create table course_study(_id integer primary key autoincrement,user_id integer,course_id integer,is_like integer,last_lesson_id integer,last_chapter_id integer,last_file_id integer,duration varchar(100),"
                + "is_collect integer,last_lesson_name varchar(200),constraint mytraint unique(user_id, course_id))");

        db.execSQL("create table course_study_history(_id integer primary key autoincrement,user_id integer,course_id integer,lesson_id integer,chapter_id integer,file_id integer,duration varchar(100),"
                + "datestr varchar(14),constraint mytraint unique(user_id, course_id,chapter_id,lesson_id,file_id) )");

        // The primary key is the course id taken from the Course bean, not an autoincrement value,
        // which is what lets courseIsExists decide between inserting and updating in
        // insertCourseDetail.
        db.execSQL("create table " + TABLE_COURSE_DOWNLOAD + " (" + COLUMN_COURSE_DOWNLOAD_ID
                + " integer primary key ," + COLUMN_COURSE_RECORD_ID + " integer, "
                + COLUMN_COURSE_FILE_DOWNLOAD_NAME + " varchar(50), " + COLUMN_COURSE_DOWNLOAD_PIC_URL + " varchar(100),"
                + COLUMN_COURSE_DOWNLOAD_COUNT + " integer," + COLUMN_COURSE_DOWNLOAD_DOWNLOAD_COUNT + " integer)");

        // This table declares no primary key, so the updates and deletes below match lessons by id
        // together with course_id.
        db.execSQL("create table " + TABLE_COURSE_LESSON_DOWNLOAD + " (" + COLUMN_COURSE_LESSON_DOWNLOAD_ID
                + " integer , " + COLUMN_COURSE_LESSON_DOWNLOAD_NAME + " varchar(50), "
                + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + " integer,"
                + COLUMN_COURSE_LESSON_DOWNLOAD_ORDER_INDEX + " integer,"
                + COLUMN_COURSE_LESSON_DOWNLOAD_STATUS + " integer,"
                + COLUMN_COURSE_LESSON_DOWNLOAD_COUNT + " integer,"
                + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + " integer,"
                + COLUMN_COURSE_LESSON_DOWNLOAD_TYPE + " integer)");


        // The id holds a random UUID string; SQLite does not enforce the declared varchar length,
        // so the 36-character value fits.
        db.execSQL("create table " + TABLE_COURSE_FILE_DOWNLOAD + " (" + COLUMN_COURSE_FILE_DOWNLOAD_ID
                + " varchar(16) primary key , " + COLUMN_COURSE_FILE_DOWNLOAD_NAME + " varchar(50), "
                + COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH + " varchar(100),"
                + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + " integer,"
                + COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID + " integer,"
                + COLUMN_COURSE_FILE_DOWNLOAD_ORDER_INDEX + " integer,"
                + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + " integer,"
                + COLUMN_COURSE_FILE_DOWNLOAD_TYPE + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Matches on code alone, so rows with that code are removed for every username; returns the
     * number of rows deleted.
     */
    public int deleteClassChoose(String classCode) {
        return getWritableDatabase().delete(TABLE_CLASS_INFO_ADD,
                COLUMN_CLASS_CODE + "=?", new String[]{classCode});
    }

    /**
     * Stores the keyword under the current full user name. Because of the unique (username,
     * keyword) constraint, a repeated keyword makes insert return -1 rather than a row id.
     */
    public long insertCourseSearch(String keyWord) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_KEYWORD, keyWord);
        cv.put(COLUMN_COURSE_USERNAME, UtilFunction.getFullUserName(mContext));
        return getWritableDatabase().insert(TABLE_COURSE_SEARCH, null, cv);
    }

    /**
     * Deletes every stored keyword of the current user and returns how many rows went.
     */
    public int clearCourseHistory() {
        String userName = UtilFunction.getFullUserName(mContext);
        return getWritableDatabase().delete(TABLE_COURSE_SEARCH, COLUMN_COURSE_USERNAME
                + "=?", new String[]{userName});
    }

    /**
     * Returns an open cursor over the given user's keywords; the caller owns it and must close it.
     * No ORDER BY is given, so row order is not fixed by the query.
     */
    public SearchCourseCursor queryCourseHistory(String userName) {
        Cursor wrapper = getReadableDatabase().query(TABLE_COURSE_SEARCH,
                null, COLUMN_COURSE_USERNAME + " = ?", new String[]{userName},
                null, null, null);
        return new SearchCourseCursor(wrapper);
    }

    /**
     * Wraps the search cursor so callers read the keyword column by name instead of by index.
     */
    public static class SearchCourseCursor extends CursorWrapper {

        public SearchCourseCursor(Cursor cursor) {
            super(cursor);
        }

        public String getKeyWord() {
            // Returns null when the cursor is not on a row, e.g. before the first moveToNext or
            // after the last one, instead of letting getString fail.
            if (isBeforeFirst() || isAfterLast())
                return null;
            return getString(getColumnIndex(COLUMN_COURSE_KEYWORD));
        }
    }

    public long doCourseStudy(PersonCourse personCourse) {
        long result = 0;
        return result;
    }

    /**
     * 根据user_id,course_id查询当前课程是否已经存在历史当中
     */
    public boolean checkCourseStudyExits(Integer userId, Integer courseId) {
        // True when queryStudyCourse found a course_study row for the pair; that call opens and
        // closes the database itself.
        boolean hasExits = false;
        PersonCourse personCourse = queryStudyCourse(userId, courseId);
        if (personCourse != null)
            hasExits = true;
        return hasExits;
    }

    /**
     * 新增course_study表
     */
    public long insertCourseStudy(PersonCourse personCourse) {
        // Writes only user_id and course_id, leaving the other columns NULL. A second insert of
        // the same pair breaks the unique constraint, so insert returns -1.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_USER_ID, personCourse.getUserId());
        cv.put(COLUMN_COURSE_COURSE_ID, personCourse.getCourseId());
        long result = db.insert(TABLE_COURSE_STUDY, null, cv);
        db.close();
        return result;
    }

    public long updateCourseStudy(PersonCourse personCourse) {
        long result = 0;
        return result;
    }

    /**
     * 根据user_id，course_id查询历史表
     */
    public PersonCourse queryStudyCourse(Integer userId, Integer courseId) {
        // Yields a new PersonCourse when at least one row matches, otherwise null. The bean is not
        // filled from the cursor, so callers such as checkCourseStudyExits can use it only as a
        // found or not-found signal. Both ids are turned into strings with toString, so neither
        // may be null. Errors are printed and rethrown after the finally block closes the cursor
        // and the database.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        PersonCourse model = null;
        try {
            cursor = db.query(TABLE_COURSE_STUDY, null,
                    COLUMN_COURSE_USER_ID + " = ? and " + COLUMN_COURSE_COURSE_ID + " = ? ",
                    new String[]{userId.toString(), courseId.toString()}, null,
                    null, null);
            if (cursor.moveToNext()) {
                model = new PersonCourse();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return model;
    }

    public long doCourseStudyHistory(PersonCourse personCourse) {
        long result = 0;
        return result;
    }

    /**
     * 根据user_id,course_id查询当前课程是否已经存在历史当中
     */
    public boolean checkCourseStudyHistoryExits(Integer userId, Integer courseId, Integer chapterId, Integer lessonId) {
        // Passes null for fileId, so the file column is not part of the match; a non-empty list
        // means some matching history row exists.
        boolean hasExits = false;
        List<PersonCourse> personCourse = queryStudyCourseHistory(userId, courseId, chapterId, lessonId, null);
        if (personCourse != null && !(personCourse.size() == 0))
            hasExits = true;
        return hasExits;
    }

    /**
     * 新增course_study_history表
     */
    public long insertCourseStudyHistory(PersonCourse personCourse) {
        // Sets user_id, course_id and, from getWareId, lesson_id only; chapter_id, file_id,
        // duration and datestr stay NULL in the new row.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COURSE_STUDY_HISTORY_USER_ID, personCourse.getUserId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID, personCourse.getCourseId());
        cv.put(COLUMN_COURSE_STUDY_HISTORY_LESSONID, personCourse.getWareId());
        long result = db.insert(TABLE_COURSE_STUDY_HISTORY, null, cv);
        db.close();
        return result;
    }


    public long updateCourseStudyHistory(PersonCourse personCourse) {
        long result = 0;
        return result;
    }

    /**
     * 根据user_id，course_id 查询历史表
     */
    public List<PersonCourse> queryStudyCourseHistory(Integer userId, Integer courseId, Integer chapterId, Integer lessonId, Integer fileId) {
        // userId, courseId, chapterId and lessonId are each turned into strings with toString, so
        // all four must be non-null; only fileId may be null.
        List<PersonCourse> result = new ArrayList<PersonCourse>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_STUDY_HISTORY_USER_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_STUDY_HISTORY_COURSE_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_STUDY_HISTORY_CHAPTERID + " =? and ");
            whereClause.append(COLUMN_COURSE_STUDY_HISTORY_LESSONID + " =? ");
            // With a fileId the match narrows to one file and has no ordering; without it, the
            // rows come back newest first by datestr.
            if (fileId != null) {
                whereClause.append(" and " + COLUMN_COURSE_STUDY_HISTORY_FILEID + "  =?");
                cursor = db.query(TABLE_COURSE_STUDY_HISTORY, null, whereClause.toString(),
                        new String[]{userId.toString(), courseId.toString(), chapterId.toString(), lessonId.toString(), fileId.toString()}, null, null, null);
            } else {
                cursor = db.query(TABLE_COURSE_STUDY_HISTORY, null, whereClause.toString(),
                        new String[]{userId.toString(), courseId.toString(), chapterId.toString(), lessonId.toString()}, null, null, COLUMN_COURSE_STUDY_HISTORY_DATETIME + " desc ");
            }
            PersonCourse model = null;
            // One empty PersonCourse is added per matching row, so the list size equals the number
            // of matches while the beans carry no column values.
            while (cursor.moveToNext()) {
                model = new PersonCourse();
                result.add(model);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return result;
    }


    /**
     * Sets the given status on every listed lesson row of the course, then on those lessons' file
     * rows, but only on files whose current status equals whenStatus. Returns 1 when both passes
     * finish and -1 when an exception was caught.
     */
    public long updateCourseLesson(List<CourseChapter> courselessons, Integer course_id, int status, int whenStatus) {
        long result = -1;
        SQLiteStatement stmt = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Both passes run in one transaction, so lesson rows and file rows either change
            // together or, on an exception, not at all.
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_LESSON_DOWNLOAD_STATUS + "=?"
                            + " where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID
                            + "=? and " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=?");
            stmt = db.compileStatement(sb.toString());
            for (CourseChapter lesson : courselessons) {
                // The compiled statement is reused for each lesson; clearBindings after each run
                // keeps one lesson's ids from carrying over into the next.
                stmt.bindLong(1, status);
                stmt.bindLong(2, lesson.getResourceId());
                stmt.bindLong(3, course_id);
                stmt.execute();
                stmt.clearBindings();
            }
            // The whenStatus filter protects files that are already past that state. For example,
            // with status 2 and whenStatus 1, a lesson whose files hold statuses 1, 1 and 4 ends
            // with 2, 2 and 4.
            sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_FILE_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + "=?"
                            + " where " + COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID
                            + "=? and " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS
                            + "=? and " + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + "=? ");
            stmt = db.compileStatement(sb.toString());
            for (CourseChapter lesson : courselessons) {
                stmt.bindLong(1, status);
                stmt.bindLong(2, lesson.getResourceId());
                stmt.bindLong(3, whenStatus);
                stmt.bindLong(4, course_id);
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (stmt != null)
                stmt.close();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Single-lesson form of the update above, without a transaction: the lesson statement and the
     * file statement commit separately, so an exception in the second leaves the first applied.
     * Returns 1 on success and -1 otherwise.
     */
    public long updateCourseLesson(Integer lesson_id, Integer status, Integer whenStatus, Integer course_id) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_LESSON_DOWNLOAD_STATUS + "=?"
                            + " where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID
                            + "=? and " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=? ");
            db.execSQL(sb.toString(), new Object[]{status, lesson_id, course_id});
            sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_FILE_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + "=?"
                            + " where " + COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID
                            + "=? and " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS
                            + "=? and " + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + "=? ");
            db.execSQL(sb.toString(), new Object[]{status, lesson_id, whenStatus, course_id});
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Changes only the lesson row's status; its files keep theirs. Returns 1 on success and -1
     * when an exception was caught.
     */
    public long updateCourseLesson(Integer lesson_id, Integer status, Integer course_id) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_LESSON_DOWNLOAD_STATUS + "=?"
                            + " where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID
                            + "=? and " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=? ");
            db.execSQL(sb.toString(), new Object[]{status, lesson_id, course_id});
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * 文件下载完成，该课时下文件下载全部完成要更新状态 要更新课次表下载的文件数,如果课次全部完成则要更新状态
     */
    public long updateCourseFile(Integer lesson_id, String file_id, Integer course_id) {
        // Marks one file finished, then rolls that up to its lesson. The lesson becomes finished
        // only when no file of that lesson id has a status other than 4. For example, with three
        // files where two are already at 4, finishing the third makes the check false, so the
        // lesson gets status 4 and its download_count goes from 2 to 3.
        long result = -1;
        SQLiteDatabase db = null;
        try {
            //课次文件表更新
            db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("update ").append(TABLE_COURSE_FILE_DOWNLOAD).append(
                    " set " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + "=? "
                            + "where " + COLUMN_COURSE_FILE_DOWNLOAD_ID + "=? ");
            // 4：下载完成
            db.execSQL(sb.toString(), new Object[]{4, file_id});
            //当该课时下的所有文件完成后，课时状态变成完成
            boolean hasunDownloadLesson = fileUnDownloadIsExists(lesson_id);
            // fileUnDownloadIsExists matches on lesson_id alone, so files with the same lesson id
            // in another course also keep the lesson unfinished.
            if (!hasunDownloadLesson) {
                sb = new StringBuilder();
                sb.append("update ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                        " set " + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + "=? ," + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + "="
                                + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + "+1 where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID + "=? and " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=?");
                // The lesson's status is set through the file table's status constant; both are
                // the literal "status", so the statement targets the lesson table's column.
                db.execSQL(sb.toString(), new Object[]{4, lesson_id, course_id});
            } else {
                sb = new StringBuilder();
                sb.append("update ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                        " set " + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + "="
                                + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + "+1 where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID + "=? and " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=?");
                // Some files of the lesson are still pending, so only the finished-file counter
                // advances and the lesson keeps its status.
                db.execSQL(sb.toString(), new Object[]{lesson_id, course_id});
            }
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * 保存课详情
     */
    public long insertCourseDetail(CourseDetail courseDetail) {
        // A missing course or chapter list means nothing is saved and -1 comes back; otherwise the
        // result is 1 on success and -1 when an exception was caught.
        if (courseDetail == null || courseDetail.getCourse() == null || courseDetail.getChapters() == null)
            return -1;
        long result = -1;
        Course course = courseDetail.getCourse();
        List<CourseChapter> courseChapters = courseDetail.getChapters();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // The existence check runs on the same db handle, so it takes part in the open
            // transaction instead of opening another connection.
            if (!courseIsExists(course.getCourseId(), db)) {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_COURSE_DOWNLOAD_ID, course.getCourseId());
                cv.put(COLUMN_COURSE_RECORD_ID, course.getRecordId());
                cv.put(COLUMN_COURSE_FILE_DOWNLOAD_NAME, course.getCourseName());
                // The picture column stores a local path made of a fixed app data directory plus
                // the name FileUtil extracts from the front-image URL; a null URL is replaced by
                // an empty string before extraction.
                String fileDir = "/data/data/com.pelmevik.bosch/course/" +
                        FileUtil.getNameFromUrl(course.getFrontImg() == null ? "" : course.getFrontImg());
                cv.put(COLUMN_COURSE_DOWNLOAD_PIC_URL, fileDir);
                int count = 0;
                // count sums the file lists of all chapters, with a null list counting as 0. For
                // example, chapters with 2 files, no list and 3 files give 5.
                if (courseChapters != null && courseChapters.size() > 0) {
                    for (CourseChapter courseChapter : courseChapters) {
                        count = count + (courseChapter.getCourseFiles() == null ? 0 : courseChapter.getCourseFiles().size());
                    }
                }
                cv.put(COLUMN_COURSE_DOWNLOAD_COUNT, count);
                db.insert(TABLE_COURSE_DOWNLOAD, null, cv);
            } else {
                // For a course already present, the new chapters' file total is added to the
                // stored count instead of replacing it; with a stored count of 5 and 3 new files
                // it becomes 8.
                StringBuilder sb = new StringBuilder();
                sb.append("update ").append(TABLE_COURSE_DOWNLOAD).append(
                        " set " + COLUMN_COURSE_DOWNLOAD_COUNT
                                + "=" + COLUMN_COURSE_DOWNLOAD_COUNT + "+(?)"
                                + " where " + COLUMN_COURSE_DOWNLOAD_ID + "=(?)");
                SQLiteStatement stmt = db.compileStatement(sb.toString());
                int count = 0;
                if (courseChapters != null && courseChapters.size() > 0) {
                    for (CourseChapter courseChapter : courseChapters) {
                        count = count + (courseChapter.getCourseFiles() == null ? 0 : courseChapter.getCourseFiles().size());
                    }
                }
                stmt.bindLong(1, count);
                stmt.bindLong(2, course.getCourseId());
                stmt.execute();
                stmt.clearBindings();
            }
            // Chapter and file rows are inserted in both branches, inside the same transaction as
            // the course row.
            insertCourseLessonDownload(courseDetail.getChapters(), db);
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Inserts one lesson row per chapter, each with status 1, download_count 0 and count set to
     * the chapter's file total, then inserts that chapter's file rows. Runs on the caller's db, so
     * it shares insertCourseDetail's transaction, and an exception propagates to that caller.
     */
    private void insertCourseLessonDownload(List<CourseChapter> courseChapters, SQLiteDatabase db) {
        if (courseChapters == null || courseChapters.size() == 0)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(TABLE_COURSE_LESSON_DOWNLOAD);
        sb.append(" (" + COLUMN_COURSE_LESSON_DOWNLOAD_ID + ", "
                + COLUMN_COURSE_LESSON_DOWNLOAD_NAME + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_ORDER_INDEX + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_STATUS + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_COUNT + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT + ","
                + COLUMN_COURSE_LESSON_DOWNLOAD_TYPE
        ).append(") ");
        sb.append("VALUES (?,?,?,?,?,?,?,?)");
        SQLiteStatement stmt = db.compileStatement(sb.toString());
        for (CourseChapter courseChapter : courseChapters) {
            stmt.bindLong(1, courseChapter.getResourceId());
            // The stored lesson name joins the chapter name and lesson name with a space; "Chapter
            // 1" and "Intro" become "Chapter 1 Intro". A null part becomes the text "null" through
            // string concatenation.
            stmt.bindString(2, (courseChapter.getChapterName() + " " + courseChapter.getName()));
            stmt.bindLong(3, courseChapter.getCourseId());
            stmt.bindLong(4, courseChapter.getOrder());
            // 1：未下载
            stmt.bindLong(5, 1);
            // This must agree with the per-chapter sum in insertCourseDetail, since the course
            // count is built from the same file lists.
            stmt.bindLong(6, courseChapter.getCourseFiles() == null ? 0 : courseChapter.getCourseFiles().size());
            stmt.bindLong(7, 0);
            stmt.bindLong(8, courseChapter.getWareType());
            stmt.execute();
            stmt.clearBindings();
            // The file rows get the chapter's ware type, so every file of a lesson shares one type
            // value.
            insertLessonFileDownload(courseChapter.getCourseFiles(), db, courseChapter.getWareType());
        }
    }

    /**
     * Inserts one row per file with status 1, reusing a single compiled statement; returns early
     * for a null or empty list.
     */
    private void insertLessonFileDownload(List<Coursefile> coursefiles,
                                          SQLiteDatabase db, Integer type) {
        if (coursefiles == null || coursefiles.size() == 0)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(TABLE_COURSE_FILE_DOWNLOAD);
        sb.append(" (" + COLUMN_COURSE_FILE_DOWNLOAD_ID + ", "
                + COLUMN_COURSE_FILE_DOWNLOAD_NAME + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_ORDER_INDEX + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_STATUS + ","
                + COLUMN_COURSE_FILE_DOWNLOAD_TYPE
        ).append(") ");
        sb.append("VALUES (?,?,?,?,?,?,?,?)");
        SQLiteStatement stmt = db.compileStatement(sb.toString());
        for (Coursefile coursefile : coursefiles) {
            String fileName = FileUtil.getNameFromUrl(coursefile.getFileUrl());
            // Each row gets a fresh random UUID as its key, so the key does not come from the
            // Coursefile, and inserting the same file twice yields two rows.
            stmt.bindString(1, UUID.randomUUID().toString());
            stmt.bindString(2, fileName);
            // A null URL is stored as an empty string, since bindString does not take null.
            stmt.bindString(3, (coursefile.getFileUrl() == null ? "" : coursefile.getFileUrl()));
            stmt.bindLong(4, coursefile.getCourseId());
            stmt.bindLong(5, coursefile.getLessonId());
            stmt.bindLong(6, coursefile.getOrderIndex());
            // 1：未下载
            stmt.bindLong(7, 1);
            stmt.bindLong(8, type);
            stmt.execute();
            stmt.clearBindings();
        }
    }

    /**
     * Removes each listed course together with its lesson and file rows, all in one transaction so
     * the three tables change together. Returns -1 for an empty list or a caught exception, 1
     * otherwise.
     */
    public long deleteDownloadCourse(List<DownloadCourse> downCourses) {
        if (downCourses == null || downCourses.size() == 0)
            return -1;
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_COURSE_DOWNLOAD).append(
                    " where " + COLUMN_COURSE_DOWNLOAD_ID + " = (?) ");
            SQLiteStatement stmt = db.compileStatement(sb.toString());
            for (DownloadCourse downloadCourse : downCourses) {
                // The DownloadCourse id is the course id, as getDownloadCourses fills it from
                // course_download's id column, so the same value drives all three deletes.
                stmt.bindLong(1, downloadCourse.getId());
                stmt.execute();
                stmt.clearBindings();
            }
            sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                    " where " + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + " = (?) ");
            stmt = db.compileStatement(sb.toString());
            for (DownloadCourse downloadCourse : downCourses) {
                stmt.bindLong(1, downloadCourse.getId());
                stmt.execute();
                stmt.clearBindings();
            }
            sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_COURSE_FILE_DOWNLOAD).append(
                    " where " + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + "=(?)");
            stmt = db.compileStatement(sb.toString());
            for (DownloadCourse downloadCourse : downCourses) {
                stmt.bindLong(1, downloadCourse.getId());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Removes the listed lessons and their files, then either drops the course row when no lessons
     * of that course remain, or lowers its file count. Runs in one transaction and returns 1 on
     * success, -1 for an empty list or a caught exception.
     */
    public long deleteDownloadCourseLesson(List<CourseChapter> downLessons) {
        if (downLessons == null || downLessons.size() == 0)
            return -1;
        long result = -1;
        SQLiteDatabase db = null;
        HashMap<Integer, CourseChapter> map = new HashMap<Integer, CourseChapter>();
        List<CourseChapter> completeLesson = new ArrayList<CourseChapter>();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            int deleteFilesCount = 0;
            sb.append("delete from ").append(TABLE_COURSE_FILE_DOWNLOAD).append(
                    " where " + COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID + " = (?) and "
                            + COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + "=(?)");
            SQLiteStatement stmt = db.compileStatement(sb.toString());
            for (CourseChapter downloadCourse : downLessons) {
                stmt.bindLong(1, downloadCourse.getResourceId());
                stmt.bindLong(2, downloadCourse.getCourseId());
                stmt.execute();
                stmt.clearBindings();
                // The number of deleted files is taken from the beans' file lists, not from the
                // rows actually deleted, so it matches the stored count only if the beans carry
                // the same lists that were inserted.
                deleteFilesCount += downloadCourse.getCourseFiles() == null ? 0 : downloadCourse.getCourseFiles().size();
            }
            sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_COURSE_LESSON_DOWNLOAD).append(
                    " where " + COLUMN_COURSE_LESSON_DOWNLOAD_ID + " = (?) and "
                            + COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + "=(?) ");
            stmt = db.compileStatement(sb.toString());
            for (CourseChapter downloadCourse : downLessons) {
                stmt.bindLong(1, downloadCourse.getResourceId());
                stmt.bindLong(2, downloadCourse.getCourseId());
                stmt.execute();
                stmt.clearBindings();
                if (!map.containsKey(downloadCourse.getResourceId())) {
                    map.put(downloadCourse.getResourceId(), downloadCourse);
                    completeLesson.add(downloadCourse);
                }
            }
            // The course is taken from the first lesson only, so every lesson in the list is
            // expected to belong to that one course.
            boolean hasunDownloadCourse = lessonIsExists(downLessons.get(0).getCourseId(), db);
            if (!hasunDownloadCourse) {
                sb = new StringBuilder();
                sb.append("delete from ").append(TABLE_COURSE_DOWNLOAD).append(
                        " where " + COLUMN_COURSE_DOWNLOAD_ID + " = (?) ");
                stmt = db.compileStatement(sb.toString());
                stmt.bindLong(1, downLessons.get(0).getCourseId());
                stmt.execute();
                stmt.clearBindings();
            } else {
                sb = new StringBuilder();
                sb.append("update ").append(TABLE_COURSE_DOWNLOAD).append(
                        " set " + COLUMN_COURSE_DOWNLOAD_COUNT
                                + "=" + COLUMN_COURSE_DOWNLOAD_COUNT + "-(?)"
                                + " where " + COLUMN_COURSE_DOWNLOAD_ID + "= (?) ");
                stmt = db.compileStatement(sb.toString());
                // For example, removing two lessons holding 3 and 4 files from a course whose
                // count is 10, while other lessons remain, leaves a count of 3.
                stmt.bindLong(1, deleteFilesCount);
                stmt.bindLong(2, downLessons.get(0).getCourseId());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Lists every downloaded course. The download count shown is the number of that course's files
     * with status 4, read through getDownloadedCoursesFile, not the stored download_count column.
     */
    public List<DownloadCourse> getDownloadCourses() {
        List<DownloadCourse> result = new ArrayList<DownloadCourse>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.query(TABLE_COURSE_DOWNLOAD, null, null, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                DownloadCourse model = new DownloadCourse();
                model.setTitle(cursor.getString(cursor
                        .getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_NAME)));
                model.setId(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_COURSE_DOWNLOAD_ID)));
                model.setRecordId(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_COURSE_RECORD_ID)));
                model.setCount(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_COURSE_DOWNLOAD_COUNT)));
                model.setPhoto(cursor.getString(cursor
                        .getColumnIndex(COLUMN_COURSE_DOWNLOAD_PIC_URL)));
                // Each course triggers a separate file query, and that helper opens and closes the
                // database on its own.
                model.setCoursefiles(getDownloadedCoursesFile(model.getId()));
                model.setDownloadCount(model.getCoursefiles().size());
                result.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Returns the course's lessons ordered by order_index, each with its files attached, and sets
     * the position flags after the database is closed. Errors are printed and rethrown.
     */
    public List<CourseChapter> getDownloadCoursesLesson(Integer courseId) {
        List<CourseChapter> result = new ArrayList<CourseChapter>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + " = ? ");
            cursor = db.query(TABLE_COURSE_LESSON_DOWNLOAD, null, whereClause.toString(),
                    new String[]{courseId.toString()}, null, null, COLUMN_COURSE_LESSON_DOWNLOAD_ORDER_INDEX);
            CourseChapter model = null;
            while (cursor.moveToNext()) {
                model = new CourseChapter();
                // The lesson name column is read through the file table's "name" constant; the
                // literals match.
                model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_NAME)));
                model.setResourceId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_ID)));
                model.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID)));
                model.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_COUNT)));
                model.setDownloadCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_DOWNLOAD_COUNT)));
                model.setOrderIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_ORDER_INDEX)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_LESSON_DOWNLOAD_STATUS)));
                // Files are fetched per lesson by course id and lesson id, in order_index order.
                model.setCourseFiles(getDownloadCoursesFile(model.getCourseId(), model.getResourceId()));
                result.add(model);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        // A single lesson is flagged only and gets no first or last flag. With three lessons,
        // index 0 is marked first, index 2 last and index 1 neither; an empty list is returned
        // unchanged.
        if (result != null && result.size() == 1) {
            result.get(0).setOnly(true);
        } else if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                CourseChapter chapter = result.get(i);
                chapter.setFirstLesson(i == 0 ? true : false);
                chapter.setLastLesson(i == (result.size() - 1) ? true : false);
            }
        }
        return result;
    }

    /**
     * Reads every file row of one lesson in a course, ordered by order_index, whatever its status;
     * both ids must be non-null because they are turned into strings with toString.
     */
    private List<Coursefile> getDownloadCoursesFile(Integer course_id,
                                                    Integer lesson_id) {
        List<Coursefile> result = new ArrayList<Coursefile>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID + " = ?  ");
            cursor = db.query(TABLE_COURSE_FILE_DOWNLOAD, null, whereClause.toString(),
                    new String[]{course_id.toString(), lesson_id.toString()}, null, null, COLUMN_COURSE_FILE_DOWNLOAD_ORDER_INDEX);
            Coursefile model = null;
            while (cursor.moveToNext()) {
                model = new Coursefile();
                model.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_NAME)));
                model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_ID)));
                model.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID)));
                model.setLessonId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_STATUS)));
                model.setFileUrl(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH)));
                model.setFileType(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_TYPE)));
                result.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return result;
    }


    /**
     * Reads only the course's files with status 4, ordered by order_index; the list size becomes
     * each course's download count in getDownloadCourses.
     */
    private List<Coursefile> getDownloadedCoursesFile(Integer course_id) {
        List<Coursefile> result = new ArrayList<Coursefile>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_STATUS + " = ? ");
            // 4：下载完成
            cursor = db.query(TABLE_COURSE_FILE_DOWNLOAD, null, whereClause.toString(),
                    new String[]{course_id.toString(), String.valueOf(4)}, null, null, COLUMN_COURSE_FILE_DOWNLOAD_ORDER_INDEX);
            Coursefile model = null;
            while (cursor.moveToNext()) {
                model = new Coursefile();
                model.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_NAME)));
                model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_ID)));
                model.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID)));
                model.setLessonId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_STATUS)));
                model.setFileUrl(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH)));
                model.setFileType(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_TYPE)));
                result.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return result;
    }


    /**
     * 所有未下载完成的课时文件列表
     */
    public List<Coursefile> getUnDownloadCoursesFile(Integer course_id) {
        // Reads the course's files still at status 1, with no ordering. Files in any other status,
        // including intermediate states set through updateCourseLesson, are left out.
        List<Coursefile> result = new ArrayList<Coursefile>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_STATUS + " = ? ");
            // 1：未下载
            cursor = db.query(TABLE_COURSE_FILE_DOWNLOAD, null, whereClause.toString(),
                    new String[]{course_id.toString(), String.valueOf(1)}, null, null, null);
            Coursefile model = null;
            while (cursor.moveToNext()) {
                model = new Coursefile();
                model.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_NAME)));
                model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_ID)));
                model.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_COURSE_ID)));
                model.setLessonId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_STATUS)));
                model.setFileUrl(cursor.getString(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_FILE_PATH)));
                model.setFileType(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_FILE_DOWNLOAD_TYPE)));
                result.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Uses the caller's db and leaves it open, so insertCourseDetail can call it inside its
     * transaction. Returns true when a course_download row has this id; errors are printed and
     * rethrown.
     */
    public boolean courseIsExists(Integer id, SQLiteDatabase db) {
        try {
            Cursor cursor = null;
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_DOWNLOAD_ID + " = ? ");
            cursor = db.query(TABLE_COURSE_DOWNLOAD, null, whereClause.toString(), new String[]{id.toString()}, null, null, null);
            boolean result = cursor.moveToNext();
            cursor.close();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * True when at least one lesson row remains for the course. It runs on the caller's db so
     * that, within deleteDownloadCourseLesson's transaction, it sees the lessons that were just
     * deleted as gone.
     */
    public boolean lessonIsExists(Integer course_id, SQLiteDatabase db) {
        boolean result = true;
        Cursor cursor = null;
        try {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_LESSON_DOWNLOAD_COURSE_ID + " = ? ");
            cursor = db.query(TABLE_COURSE_LESSON_DOWNLOAD, null, whereClause.toString(), new String[]{course_id.toString()}, null, null, null);
            result = cursor.moveToNext();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * True when any file row with this lesson id has a status other than 4, so a lesson with no
     * file rows counts as fully downloaded. The match ignores course_id.
     */
    public boolean fileUnDownloadIsExists(Integer id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = null;
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_LESSON_ID + " = ? and ");
            whereClause.append(COLUMN_COURSE_FILE_DOWNLOAD_STATUS + " !=? ");
            // 4：下载完成
            cursor = db.query(TABLE_COURSE_FILE_DOWNLOAD, null, whereClause.toString(), new String[]{id.toString(), String.valueOf(4)}, null, null, null);
            boolean result = cursor.moveToNext();
            cursor.close();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
