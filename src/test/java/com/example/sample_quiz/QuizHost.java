package com.example.sample_quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velsafen.lolipop.R;

/**
 * Robolectric as the app's host: starts the app as a phone does and drives it from standard input.
 * A line with a view's id name taps that view, "back" presses the back key, and on the web screen a
 * line holding a URL is a tapped link. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizHost {

	/**
	 * Open screens, newest on top; input always goes to the top one.
	 */
	private final Deque<Activity> screens = new ArrayDeque<Activity>();

	@Test
	public void run() throws Exception {
		screens.push(launch());
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Stops at the end of input or once every screen has finished.
		while (!screens.isEmpty() && (line = in.readLine()) != null) {
			Activity a = screens.peek();
			line = line.trim();
			if (line.equals("back")) {
				back(a);
			} else if (line.contains("://") && a.findViewById(R.id.WebView) != null) {
				WebView web = (WebView) a.findViewById(R.id.WebView);
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, line);
			} else {
				int id = a.getResources().getIdentifier(line, "id", a.getPackageName());
				// getIdentifier gives 0 for an unknown name, and a known id may belong to another
				// screen's layout.
				if (id == 0 || a.findViewById(id) == null) {
					System.out.println("no view " + line + " here");
					continue;
				}
				tap(a.findViewById(id));
			}
			show();
		}
	}

	/** Starts what the package manager gives as the app's launch intent, as a phone does. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is null when no activity is declared as the launcher, and start() then
		// throws.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// Only explicit intents work here; show() passes only intents that name a component.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps as a finger would: a hidden, disabled or unclickable view takes no tap. */
	static void tap(View v) {
		if (v.isShown() && v.isEnabled() && v.isClickable()) {
			v.performClick();
		}
		// Runs posted work, such as the ad stub's failure, even when the tap was refused.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity a) {
		// Activity acts on back at key up after a tracked key down, so both events are sent.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the view's animation leaves it drawn at less than full opacity. */
	static boolean dimmed(View v) {
		// A new Transformation has alpha 1, so a view with no animation never counts as dimmed.
		Transformation t = new Transformation();
		if (v.getAnimation() != null) {
			v.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		}
		return t.getAlpha() < 1;
	}

	/** Follows what the app started, then prints the screen on top. */
	private void show() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Intents without a component, such as share or market links, have no screen here and
			// are only printed.
			if (next.getComponent() != null) {
				screens.push(start(next));
			} else {
				System.out.println("intent " + next.getAction() + " type=" + next.getType() + " data="
						+ next.getDataString() + " text=" + next.getStringExtra(Intent.EXTRA_TEXT));
			}
		}
		// Finished screens are dropped so that the one below takes input again.
		while (!screens.isEmpty() && screens.peek().isFinishing()) {
			screens.pop();
		}
		if (screens.isEmpty()) {
			System.out.println("== the app has closed");
			return;
		}
		System.out.println("== " + screens.peek().getClass().getSimpleName());
		print(screens.peek().findViewById(android.R.id.content));
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		// Views without an id and the content root print no line, but their children are still
		// walked.
		if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
			String line = v.getResources().getResourceEntryName(v.getId());
			if (v instanceof TextView) {
				line += ": " + ((TextView) v).getText() + (dimmed(v) ? " (dimmed)" : "");
			} else if (v instanceof WebView) {
				line += ": " + shadowOf((WebView) v).getLastLoadedUrl();
			}
			System.out.println(line);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
