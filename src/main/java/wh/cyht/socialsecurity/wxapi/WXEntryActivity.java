/*
 * An Activity that inherits all of its behavior from the Umeng WeChat callback activity.
 */
package wh.cyht.socialsecurity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{  
}
