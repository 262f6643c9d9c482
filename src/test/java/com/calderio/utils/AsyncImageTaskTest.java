/*
 * Robolectric tests of AsyncImageTask loading a picture from the server at urlhead into an
 * ImageView through a cache file, with native graphics so bitmaps hold real pixels. They check the
 * saved bytes and the plain, reflected and rounded results. They also check that an existing cache
 * file is shown without a usable URL, that a failed fetch leaves both view and file empty, and
 * that a download cut off halfway leaves no cache file behind.
 */
package com.calderio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import wh.cyht.socialsecurity.TestApplication;
import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Expects a BitmapDrawable; a null drawable throws.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void pictureIsSavedAndShownAsItIsWithReflectionOrRounded() throws Exception {
		String url = CYEJUtils.urlhead + "tupian.shtml?name=doctor";
		ImageView comm = new ImageView(context), reflected = new ImageView(context), round = new ImageView(context);
		File cache = new File(context.getCacheDir(), "doctor.png");
		AsyncImageTask.asyncloadImage(comm, cache, url);
		AsyncImageTask.asyncloadImage(reflected, new File(context.getCacheDir(), "doctor3d.png"), url, AsyncImageTask.FLAG_3D);
		AsyncImageTask.asyncloadImage(round, new File(context.getCacheDir(), "doctorround.png"), url, AsyncImageTask.FLAG_CYCLE);
		TestApplication.waitFor(() -> comm.getDrawable() != null && reflected.getDrawable() != null && round.getDrawable() != null);

		InputStream in = new URL(url).openStream();
		// The cache file holds the server's bytes unchanged, not the processed bitmap.
		assertArrayEquals(in.readAllBytes(), Files.readAllBytes(cache.toPath()));
		in.close();
		Bitmap picture = BitmapFactory.decodeFile(cache.getPath());
		assertEquals(48, picture.getWidth());
		assertEquals(32, picture.getHeight());
		assertTrue(picture.sameAs(shown(comm)));

		Bitmap withReflection = shown(reflected);
		assertEquals(48, withReflection.getWidth());
		// A height of 48 is the 32-row picture plus 16 rows of reflection, half its height.
		assertEquals(48, withReflection.getHeight());
		assertEquals(picture.getPixel(5, 5), withReflection.getPixel(5, 5));
		// The three-argument assertEquals compares as doubles with delta 8, so an alpha from 0x68
		// to 0x78 passes; the reflection starts partly transparent at row 32 and fades to near
		// zero by row 47.
		assertEquals(0x70, Color.alpha(withReflection.getPixel(5, 32)), 8);
		assertTrue(Color.alpha(withReflection.getPixel(5, 47)) < 0x10);

		Bitmap rounded = shown(round);
		assertEquals(48, rounded.getWidth());
		// The corner outside the circle is fully transparent, while the centre keeps its original
		// colour.
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(picture.getPixel(24, 16), rounded.getPixel(24, 16));
	}

	@Test
	public void aCachedPictureIsShownWithoutFetchingAndAMissingOneLeavesTheViewEmpty() throws Exception {
		String missing = CYEJUtils.urlhead + "tupian.shtml?name=nobody";
		File cached = new File(context.getCacheDir(), "cached.png");
		FileOutputStream out = new FileOutputStream(cached);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File notSaved = new File(context.getCacheDir(), "nobody.png");
		ImageView empty = new ImageView(context), fromCache = new ImageView(context);
		AsyncImageTask.asyncloadImage(empty, notSaved, missing);
		// This URL has no picture, so a drawable here can only come from the existing cache file.
		AsyncImageTask.asyncloadImage(fromCache, cached, missing);
		// the tasks run one after another: when the second shows, the first is done
		TestApplication.waitFor(() -> fromCache.getDrawable() != null);
		assertEquals(4, shown(fromCache).getWidth());
		assertNull(empty.getDrawable());
		// A failed fetch must not leave a file that a later load would take as cached.
		assertFalse(notSaved.exists());
	}

	@Test
	public void aDownloadCutOffHalfwayIsNotKeptAndTheNextLoadShowsThePicture() throws Exception {
		String url = CYEJUtils.urlhead + "tupian.shtml?name=doctor";
		InputStream in = new URL(url).openStream();
		byte[] picture = in.readAllBytes();
		in.close();
		// the connection drops after half of the picture
		ServerSocket dropping = new ServerSocket(0);
		new Thread(() -> {
			try (Socket socket = dropping.accept()) {
				socket.getInputStream().read(new byte[4096]);
				OutputStream out = socket.getOutputStream();
				// Chunk sizes are in hex, so a 1000-byte picture announces 3e8; only half of it
				// follows before try-with-resources closes the socket.
				out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(picture.length) + "\r\n").getBytes());
				out.write(picture, 0, picture.length / 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		File cache = new File(context.getCacheDir(), "dropped.png");
		ImageView cutOff = new ImageView(context), again = new ImageView(context);
		AsyncImageTask.asyncloadImage(cutOff, cache, "http://127.0.0.1:" + dropping.getLocalPort() + "/zsyb/tupian.shtml?name=doctor");
		// Same cache file, complete URL: had the partial file been kept, it would be used as
		// cached instead of showing this picture.
		AsyncImageTask.asyncloadImage(again, cache, url);
		TestApplication.waitFor(() -> again.getDrawable() != null);
		dropping.close();
		assertNull(cutOff.getDrawable());
		assertTrue(BitmapFactory.decodeByteArray(picture, 0, picture.length).sameAs(shown(again)));
	}
}
