/*
 * Builds the main screen and the settings screen, draws each window's decor view into a bitmap,
 * then runs the wallpaper engine on a surface that draws into a bitmap and saves that too, each as
 * a PNG. Native graphics mode makes the drawing produce real pixels. WallpaperTest reuses
 * BitmapSurfaceHolder and showWallpaper.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric, its host here, and writes a picture of each start to
 * target/screens: `mvn -B test -Dtest=Start`. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The wallpaper host's surface: the engine's drawing lands in a bitmap. */
	static class BitmapSurfaceHolder extends BaseSurfaceHolder {
		/**
		 * Every canvas handed out draws into this one bitmap. unlockCanvasAndPost does nothing, so
		 * each frame stays in the bitmap until it is read.
		 */
		final Bitmap bitmap;

		BitmapSurfaceHolder(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		/**
		 * The dirty rectangle is ignored, and each lock returns a new Canvas on the same bitmap.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { }
		@Override public boolean isCreating() { return false; }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public void onUpdateSurface() { }
		@Override public void onRelayoutContainer() { }
		@Override public boolean onAllowLockCanvas() { return true; }
	}

	/** Does the wallpaper host's part: an engine with a surface, created, shown. */
	static WallpaperService.Engine showWallpaper(BitmapSurfaceHolder holder) {
		WallpaperService.Engine engine = Robolectric.setupService(switch_animation.class).onCreateEngine();
		// Sets the engine's private holder field by reflection, so that its own lookups of the
		// surface holder find this one.
		ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
		// The calls follow the host's order: create, then surface created, then visible, which
		// starts the engine drawing.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void save(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory. mkdirs creates target/screens when it is
		// missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}

	static void save(View decor, String name) throws Exception {
		// Lets posted layout and drawing finish first. A decor view with a zero width or height
		// would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	@Test
	public void start() throws Exception {
		save(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView(), "main");
		save(Robolectric.buildActivity(MyPreferencesActivity.class).setup().get().getWindow().getDecorView(), "settings");
		// 320 x 470 is the same surface size that WallpaperTest uses.
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 470);
		showWallpaper(holder);
		// One second of looper time, so that the engine's timed drawing runs before the surface is
		// saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		save(holder.bitmap, "wallpaper");
	}
}
