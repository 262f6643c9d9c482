/*
 * Share, comment-list and comment-post addresses, each CYEJUtils.urlhead plus a page name, fixed
 * when the class loads.
 */
package wh.cyht.socialsecurity.mcomment;

import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * 评论与分享的地址
 */
public class Constants {
	public static String SHARE_URL = CYEJUtils.urlhead + "share.shtml";
	public static final String COMMENT_LIST_URL = CYEJUtils.urlhead + "tushudetail_pinglunlist.wshtml";
	public static final String COMMENT_POST_URL = CYEJUtils.urlhead + "tushudetail_pinglunsave.wshtml";
}
