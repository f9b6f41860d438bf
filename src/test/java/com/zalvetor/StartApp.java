/*
 * Drives the app through its startup screens for inspection; it logs what it sees rather than
 * asserting anything. Optional pushed items are queued first. In each of two runs the entry
 * activity is built, given time to start its successor, captured and logged, and then the started
 * intent is followed to the next screen. Services the app started along the way are created and
 * started by hand, so their side effects happen. The shot counter carries across both runs, so the
 * PNG files sort in visit order.
 */
package com.zalvetor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvetor.ui.LauncherActivity;
import com.zalvetor.ui.MainActivitybak;

import lansaTro.IR.PhoneAudio;

/**
 * The start: does the phone's part for the app. It launches a launcher entry (-Dentry=launcher,
 * the default, or -Dentry=bak for the second main screen) with the stand-ins running, follows the
 * activities the app starts, saves a PNG of each screen in target/screens/ and prints what each
 * shows. The entry is launched twice: a first start and a later one.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = PhoneAudio.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Any value of entry other than bak, including an unset property, picks LauncherActivity.
		Class<?> entry = "bak".equals(System.getProperty("entry")) ? MainActivitybak.class : LauncherActivity.class;
		File screens = new File("target/screens");
		screens.mkdirs();
		int shot = 0;
		// -Dpublish=1001,1002: look items (standins.Looks) the push server sends the phone once it connects
		for (String id : System.getProperty("publish", "").split(",")) {
			// Blank entries, from the unset property or a stray comma, are skipped; a non-numeric
			// id throws and ends the run.
			if (!id.isEmpty()) {
				standins.PushServer.publish(Long.parseLong(id), 1);
			}
		}
		for (int run = 1; run <= 2; run++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry);
			// A run follows at most six screens, which bounds a chain of activities that keep
			// starting each other; a screen that starts nothing ends the run early.
			for (int step = 0; intent != null && step < 6; step++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				// Each screen gets up to 4 s of wall time to start another activity; a screen that
				// never navigates is captured after the full wait.
				long end = System.currentTimeMillis() + 4000;
				while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(50);
				}
				ShadowLooper.idleMainLooper();
				View root = activity.getWindow().getDecorView();
				// A view that was never laid out reports 0 width or height, which createBitmap
				// rejects, so each side is at least 1 pixel.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				// The counter is raised before formatting, so the first file is
				// 01-LauncherActivity.png, then 02- and so on.
				File png = new File(screens, String.format("%02d-%s.png", ++shot, screen.getSimpleName()));
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				List<String> texts = new ArrayList<String>();
				collectTexts(root, texts);
				System.out.println("start " + run + ", screen " + screen.getSimpleName() + " (" + png + ") shows: " + texts);
				// getNextStartedActivity removes the intent from the queue; a null result ends
				// this run's chain.
				intent = shadowOf(activity).getNextStartedActivity();
				// the host runs the services the app started (the push socket service after login)
				for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
					// Intents without a component cannot be resolved to a class and are skipped.
					if (started.getComponent() != null) {
						@SuppressWarnings("unchecked")
						Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
						Robolectric.buildService(service, started).create().startCommand(0, 1);
					}
				}
			}
		}
	}

	/**
	 * Walks the tree depth-first in child order and collects non-empty texts; a view that is not
	 * VISIBLE hides its whole subtree from the list.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
