/*
 * A BitmapDrawable marked Serializable, built either from a file stream or from an existing
 * Bitmap, with both constructors passing straight to the superclass.
 */
package wh.cyht.socialsecurity.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.Serializable;

public class MyBitmapDrawable extends BitmapDrawable implements Serializable {

	private static final long serialVersionUID = -6017745097184186358L;

	public MyBitmapDrawable(FileInputStream fileInputStream) {
        super(fileInputStream);  
    }

	public MyBitmapDrawable(Bitmap  bitmap ) {
		super(bitmap);
	}
}
