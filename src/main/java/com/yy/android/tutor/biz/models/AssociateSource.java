/*
 * Integer constants for where the user entered from; 0 means unknown.
 */
package com.yy.android.tutor.biz.models;

/**
 * 来源定义
 */
public class AssociateSource {

	public static final int kSourceUnknown = 0;

	/**
	 * 从课程界面进入
	 */
	public static final int kSourceFromClass = 1;

	/**
	 * 从课程列表界面进入
	 */
	public static final int kSourceFromLesson = 2;
}
