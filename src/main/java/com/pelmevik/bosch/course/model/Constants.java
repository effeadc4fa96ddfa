/*
 * Shared Integer and int codes for the course screens: category filters, page sizes, sort indexes,
 * the all/favorites list filter, resource type, like and collect flags, sort direction,
 * learnability and chapter end.
 */
package com.pelmevik.bosch.course.model;

public class Constants {
	/*课程前台参数*/
	//课程类别
	public static Integer COURSE_CATEGORY_XX = 0;//选修
	public static Integer COURSE_CATEGORY_BX = 1;//必修

	/**
	 * -1 selects every category, as opposed to the elective (0) and required (1) codes above.
	 */
	public static Integer COURSE_CATEGORY_ALL = -1;//类别全部

	//课程分页标识
	public static Integer CourseCategory_PageSize=5;
	/**
	 * Course list views page 10 items at a time, while category paging above uses 5.
	 */
	public static Integer Course_ListView_PageSize=10;
	//课程排序跳过索引
	public static Integer COURSE_ORDER_INDEX_PJ=2;
	/**
	 * The three ordering indexes take the values 0, 1 and 2, one per ordering mode.
	 */
	public static Integer COURSE_ORDER_INDEX_ZX=1;
	public static Integer COURSE_ORDER_INDEX_RQ=0;
	//课程收藏标识
	public static Integer COURSE_LISTVIEW_FLG_QB=0;//全部标识
	public static Integer COURSE_LISTVIEW_FLG_SC=1;//收藏标识
	//课程资源类型
	public static Integer COURSE_TYPE_COURSE_WARE=0;//课程资源
	public static Integer COURSE_TYPE_TEST=1;//测试
	//课程点赞标识
	public static int Course_IsLike_Yes=1;
	public static int Course_IsLike_No=0;
	//课程收藏
	public static int COURSE_ISCOLLECT_YES=1;
	public static int COURSE_ISCOLLECT_NO=0;
	/**
	 * Descending order is 1 and ascending is 0.
	 */
	public static int COURSE_ORDER_DESC=1;
	public static int COURSE_ORDER_ASC=0;
	//课程是否可学习
	public static int COURSE_CAN_LEARN_YES=1;
	public static int COURSE_CHAPTER_END=1;
}
