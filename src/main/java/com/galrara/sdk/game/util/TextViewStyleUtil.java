/*
 * Wraps part of a string in an HTML font-color tag and turns the result into a Spanned with
 * Html.fromHtml. The part is chosen either by an index range or by the first match of a substring.
 */
package com.galrara.sdk.game.util;

import android.text.Html;
import android.text.Spanned;

public class TextViewStyleUtil {
	/**
	 * Public and mutable, and not read by either method in this class.
	 */
	public static String lightOrangeColor = "#ff6600";
	public static String lightGreenColor = "#54af04";
	public static final String HTML_FONT_COLOR_START = "<font color=";
	public static final String HTML_FONT_COLOR_END = "</font>";
	public static final String RIGHT_BRACKET = ">";
	
	/**
	 * 改变字符串的颜色，根据需要变化字符串的起始和结束位置
	 * 
	 * @param str 原始字符串
	 * @param color 字符串的颜色值
	 * @param startIndex 开始修改的位置
	 * @param endIndex 结束修改的位置
	 * @return Spanned 带颜色标记的字符串
	 */
	public static Spanned changeColor1(String str,String color,int startIndex,int endIndex){
		StringBuffer sBuffer = new StringBuffer();
		String strPre = "";
		String strNext = "";
		String strChg = "";
		
		// With start below length-1 and end at most length, "abcd" with 1 and 3 becomes "a<font
		// color='red'>bc</font>d"; otherwise the whole string is returned uncolored.
		if(startIndex < (str.length()-1) && endIndex <= str.length() ){
			if(startIndex>0) strPre = str.substring(0, startIndex);
			if(endIndex<str.length()) strNext = str.substring(endIndex, str.length());
			strChg = str.substring(startIndex, endIndex);
			// The color value is placed inside single quotes, so color strings are passed in as
			// plain values such as "#ff6600".
			sBuffer.append(strPre).append(HTML_FONT_COLOR_START).append("\'").append(color).append("\'").append(RIGHT_BRACKET).append(strChg).append(HTML_FONT_COLOR_END).append(strNext);
			return Html.fromHtml(sBuffer.toString());
		}
		return Html.fromHtml(str);
	}
	
	/**
	 * 改变字符串的颜色，根据需要变化字符串中的子字符串
	 * 
	 * @param str 原始字符串
	 * @param chgChange 字符串的子字符串
	 * @param color 字符串的颜色值
	 * @return Spanned 带颜色标记的字符串
	 */
	public static Spanned changeColor2(String str,String chgChange,String color){
		StringBuffer sBuffer = new StringBuffer();
		String strPre = "";
		String strNext = "";
		String strChg = "";
		
		// Only the first occurrence is colored, e.g. "pay 10 now" with "10" gives start 4 and end
		// 6, wrapping just "10"; a missing substring returns the whole string uncolored.
		int startIndex = str.indexOf(chgChange);
		if(startIndex < 0) return Html.fromHtml(str);
		int endIndex = startIndex + chgChange.length();
		
		if(startIndex>0) strPre = str.substring(0, startIndex);
		if(endIndex<str.length()) strNext = str.substring(endIndex, str.length());
		strChg = str.substring(startIndex, endIndex);
		sBuffer.append(strPre).append(HTML_FONT_COLOR_START).append("\'").append(color).append("\'").append(RIGHT_BRACKET).append(strChg).append(HTML_FONT_COLOR_END).append(strNext);
		return Html.fromHtml(sBuffer.toString());
	}
}
