/*
 * Finds a resource id by type and name in the app package; 0 when none matches.
 */
package wh.cyht.socialsecurity.mlogin.resutil;

import android.content.Context;

/**
 * 按类型和名称取资源 id
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
