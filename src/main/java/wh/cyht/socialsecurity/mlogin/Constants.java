/*
 * Holds string constants for the login module: an activity class name, page names for the reset,
 * registration and login requests, and the URL prefix and broadcast action copied from CYEJUtils.
 * The last declaration is a set of mutable static fields that screens write to share the user id
 * and form values.
 */
package wh.cyht.socialsecurity.mlogin;

import com.calderio.utils.CYHTConstants;

import wh.cyht.socialsecurity.tool.CYEJUtils;

public class Constants extends CYHTConstants {
	
	public static String myinfoactivity_uri = "com.calderio.mmyinfo.MyInfoActivity";
	public static String addzhaohuimimasave_url = "addzhaohuimimasave.html";
	public static String getyanzhengma_zhaohuimima_url = "getyanzhengma_zhaohuimima.html";
	public static String addzhucesave_url = "addzhaohuimimasave.html";
	public static String getyanzhengma_zhuce_url = "getyanzhengma_zhuce.html";
	public static String adddenglusave_url = "adddenglusave.html";
	public static String urlhead = CYEJUtils.urlhead;
	public static String loginTag = CYEJUtils.loginTag;
	public static String Id = "", tel = "", phone = "", cardNo = "", password1 = "", password2 = "";
	

}
