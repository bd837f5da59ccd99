/*
 * Holds process-wide static flags and settings with defaults, read and written directly by other
 * code without ordering or locking.
 */
package com.data.datasdk.modle;

public class DGAppInfo {

	public static boolean isInitSucc = false;//初始化状态
	public static boolean isLogining = false;

	public static boolean isReadtry = false;
	public static boolean isRead = false;
	public static boolean isClickBanner = false;

	public static String ttaid =  "";
	public static int AGE =  0;
	public static String HOLIDAY =  "";

	public static String CONTACTQQ =  "";
	public static boolean open_ttsdk =  false;
	public static boolean isActiveSucc =  false;
	public static String isTest = "1";
	/**
	 * aid, key and site start as null, unlike the empty-string fields above.
	 */
	public static String aid ;
	public static String key;
	public static String site;



}
