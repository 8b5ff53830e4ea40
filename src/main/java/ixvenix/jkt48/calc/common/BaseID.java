/*
 * Holds app-wide constants and two mutable static fields shared by the download flow.
 * isDownloading is checked before AlertDialogManager starts a video download. Downloading_Position
 * is compared by VoiceListAdapter with each row index to decide where the progress bar shows.
 */
package ixvenix.jkt48.calc.common;

public class BaseID {
	/**
	 * Address handed to VideoDownloadAsyncTask when the user confirms the bonus download in
	 * AlertDialogManager.
	 */
	public static final String bonus_video = "http://r5---sn-o097znle.googlevideo.com/videoplayback?ms=au&upn=3XOy5YefleU&mv=m&source=youtube&fexp=910207,914075,916612,930008,930814,934026,934030,938805&mt=1403237315&id=o-ANdJVS6VUSSgvF43g1zlSWKWfgipTM0Diaj29B0kFlH8&expire=1403261063&signature=B5B3F9871BB8F7F463802C9B0D53842FD591C799.6CD8F47E84308A2571638A796A0E451CD94C800E&mws=yes&ratebypass=yes&sver=3&sparams=id,initcwndbps,ip,ipbits,itag,ratebypass,source,upn,expire&initcwndbps=1298000&itag=18&ipbits=0&key=yt5&ip=203.0.113.10&signature=&title=JKT48---Aitakatta-dance-ver";
	public static final String FREE = "FREE";
	public static final String PRICE = "15.000";
	public static final String PURCHASED = "PURCHASED";
	public static final String COMING_SOON = "COMING SOON";
	public static final int THEMES_RED = 1;
	public static final int THEMES_WHITE = 2;
	
	public static boolean isDownloading = false;
	/**
	 * 9999 is the default that matches no row in ordinary lists; AlertDialogManager sets it to 0
	 * when it starts the bonus download.
	 */
	public static int Downloading_Position = 9999;
	
	//calculator
	public static final int BUTTON_0 = 0;
	/**
	 * Digit keys use their own digit as their code, so BUTTON_0 to BUTTON_9 are 0 to 9, and the
	 * operator and special keys follow from 10 to 17.
	 */
	public static final int BUTTON_1 = 1;
	public static final int BUTTON_2 = 2;
	public static final int BUTTON_3 = 3;
	public static final int BUTTON_4 = 4;
	public static final int BUTTON_5 = 5;
	public static final int BUTTON_6 = 6;
	public static final int BUTTON_7 = 7;
	public static final int BUTTON_8 = 8;
	public static final int BUTTON_9 = 9;
	public static final int BUTTON_DOT = 10;
	public static final int BUTTON_C = 11;
	public static final int BUTTON_MULTI = 12;
	public static final int BUTTON_DEVIDE = 13;
	public static final int BUTTON_PLUS = 14;
	public static final int BUTTON_MINUS = 15;
	public static final int BUTTON_EQUAL = 16;
	public static final int BUTTON_SPECIAL = 17;

}
