/*
 * Turns a broadcast carrying study progress into a PersonCourse and hands it to
 * CourseLessonPresenter.recordStudyCourse. The model and presenter are created lazily on the first
 * broadcast and kept in static fields, so later broadcasts in the same process reuse them.
 */
package com.pelmevik.bosch.course.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseLessonPresenter;

public class CourseBroadcast extends BroadcastReceiver {

	private static CourseModel mCourseModel;
	private static CourseContract.CourseLessonPresenter mCourseLessonPresenter;

	private static ZtcDatabaseHelper mZtcDatabaseHelper;

	/**
	 * Senders use this action string, but onReceive never checks intent.getAction() and handles
	 * any intent it is given.
	 */
	public final static String ACTION_SEND = "com.course.send.studyhistory";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each missing extra reads as -1, and that -1 goes into the record unchanged; for example,
		// a broadcast without "progress" records progress -1.
		int courseId = intent.getIntExtra("courseId",-1);
		int recordId = intent.getIntExtra("recordId",-1);
		int wareId = intent.getIntExtra("wareId",-1);
		int progress = intent.getIntExtra("progress",-1);
		int allprogress = intent.getIntExtra("allprogress",-1);

		// Only the context of the first broadcast builds the model; the contexts of later
		// broadcasts are not used for it.
		if (mCourseModel == null) {
			mCourseModel = new CourseModel(context);
		}
		if (mCourseLessonPresenter == null) {
			mCourseLessonPresenter = new CourseLessonPresenter(mCourseModel);
		}

		PersonCourse personCourse = new PersonCourse();
		personCourse.setCourseId(courseId);
		personCourse.setRecordId(recordId);
		personCourse.setWareId(wareId);
		personCourse.setProgress(progress);
		personCourse.setAllProgress(allprogress);
		mCourseLessonPresenter.recordStudyCourse(personCourse);
	}
}
