// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.RequestType (vendor jar, no registry serves it).
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
