/*
 * Reads the main Java sources with regexes to learn which class each R.id lookup and each inflated
 * layout root is cast to, then inflates every layout under Robolectric and checks ids, casts,
 * placement and resource loading against that. gather records where each id lives, checkShown
 * collects buttons and lists out of bounds, and widget turns a simple class name into an
 * android.widget or android.view class. The source paths are relative, so the module directory
 * must be the working directory.
 */
package com.jalrimex.town;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout inflates, and every view the code looks up is in it with the class the code casts
 * it to; the casts are read from the sources. Drawables, animations, sounds and arrays load. At the
 * design screen each layout shows its buttons and lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * Group 1 is the cast class, group 2 the id name, e.g. (TextView)
	 * root.findViewById(R.id.dialog_award_title) gives TextView for dialog_award_title; a dot must
	 * precede findViewById, so a call with no receiver is not caught.
	 */
	private static final Pattern VIEW_CAST = Pattern.compile(
			"\\(\\s*(\\w+)\\s*\\)\\s*\\(?[\\w.()\\s]*?\\.\\s*findViewById\\(\\s*(?:com\\.jalrimex\\.town\\.)?R\\.id\\.(\\w+)\\s*\\)");
	/** The root size a class gives the layout it inflates, where it gives one in the lines that follow. */
	private static final Pattern ROOT_SIZE = Pattern.compile(
			"inflate\\(\\s*R\\.layout\\.(\\w+)[^;]*;(?:(?!inflate\\()[\\s\\S]){0,3000}?LayoutParams\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");
	/**
	 * Group 1 is the cast class, group 2 the layout; unlike VIEW_CAST, no dot is needed before
	 * inflate.
	 */
	private static final Pattern ROOT_CAST = Pattern.compile(
			"\\(\\s*(\\w+)\\s*\\)\\s*[\\w.()\\s]*?inflate\\(\\s*R\\.layout\\.(\\w+)");

	@Test
	public void layoutsHoldTheViewsTheCodeCasts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, String> viewCasts = new HashMap<>();
		Map<String, String> rootCasts = new HashMap<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				collect(VIEW_CAST.matcher(source), viewCasts);
				collect(ROOT_CAST.matcher(source), rootCasts);
			}
		}
		Map<Integer, View> found = new HashMap<>();
		Map<Integer, String> foundIn = new HashMap<>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Field layout : R.layout.class.getFields()) {
			View root = inflater.inflate(layout.getInt(null), null);
			String rootCast = rootCasts.get(layout.getName());
			if (rootCast != null) {
				assertTrue(layout.getName(), widget(rootCast).isInstance(root));
			}
			gather(root, found, foundIn, layout.getName());
			// Dialogs take their close button off with root.removeView(closeButton).
			int close = context.getResources().getIdentifier(layout.getName() + "_btn_close", "id", context.getPackageName());
			// 0 means no id named after the layout plus _btn_close exists; where one does, it must
			// be a direct child of the root for removeView on the root to take it off.
			if (close != 0) {
				assertSame(layout.getName(), root, root.findViewById(close).getParent());
			}
		}
		// Every id R declares must appear in some layout, so an id defined only in a values file
		// fails here.
		for (Field id : R.id.class.getFields()) {
			// found keeps the last view inflated for each id, so when layouts share an id only
			// that one meets the class check.
			View view = found.get(id.getInt(null));
			// foundIn holds one space-led layout name per occurrence, e.g. dialog_award_title
			// found in dialog_award gives " dialog_award", and the next check passes because the
			// id starts with dialog_award followed by an underscore.
			assertNotNull("no view " + id.getName(), view);
			// Every id is named after the layout it sits in, e.g. dialog_award_title in dialog_award.
			assertTrue(id.getName() + " is in" + foundIn.get(id.getInt(null)),
					Pattern.compile(" (\\w+)").matcher(foundIn.get(id.getInt(null))).results()
							.anyMatch(m -> id.getName().startsWith(m.group(1) + "_")));
			String cast = viewCasts.get(id.getName());
			if (cast != null) {
				assertTrue(id.getName() + " is not a " + cast, widget(cast).isInstance(view));
			}
		}
		// The cast to ImageView throws ClassCastException instead of failing an assert if one of
		// these ids names another kind of view.
		for (int id : new int[] {R.id.dialog_levelup_level_effect, R.id.dialog_award_clear_trophy_effect,
				R.id.dialog_premium_buy_content_effect}) {
			assertTrue(((ImageView) found.get(id)).getDrawable() instanceof AnimationDrawable);
		}
		for (int id : new int[] {R.id.dialog_award_detail_gauge, R.id.dialog_award_content_gauge,
				R.id.dialog_gacha_list_login_content_ratio}) {
			assertTrue(((ImageView) found.get(id)).getDrawable() instanceof ClipDrawable);
		}
	}

	@Test
	public void drawablesAnimationsSoundsAndArraysLoad() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (Field drawable : R.drawable.class.getFields()) {
			assertNotNull(drawable.getName(), context.getResources().getDrawable(drawable.getInt(null)));
		}
		for (int anim : new int[] {R.anim.anim_view_arrow01, R.anim.anim_view_arrow02, R.anim.anim_loginbonus_stamp}) {
			assertNotNull(AnimationUtils.loadAnimation(context, anim));
		}
		// These anim resources are frame lists, so they load as drawables, not through
		// AnimationUtils.
		for (int anim : new int[] {R.anim.anim_juelgasya, R.anim.anim_juelgasya_rare, R.anim.anim_logingasya,
				R.anim.anim_logingasya_rare, R.anim.anim_check, R.anim.anim_loginback1, R.anim.anim_loginflame01,
				R.anim.anim_loginbonus_flame03}) {
			assertTrue(context.getResources().getDrawable(anim) instanceof AnimationDrawable);
		}
		for (Field raw : R.raw.class.getFields()) {
			assertTrue(raw.getName(), context.getResources().openRawResourceFd(raw.getInt(null)).getLength() > 44);
		}
		// Counts are exact, so adding or dropping an entry in any of these arrays means changing
		// this test.
		assertEquals(12, context.getResources().getStringArray(R.array.array_month).length);
		assertEquals(3, context.getResources().getStringArray(R.array.array_sex).length);
		assertEquals(3, context.getResources().getStringArray(R.array.array_search_language).length);
		assertEquals(2, context.getResources().getStringArray(R.array.array_search_level).length);
		assertEquals(2, context.getResources().getStringArray(R.array.array_language).length);
		assertTrue(context.getString(R.string.text_window_100).contains("%d"));
		assertTrue(context.getString(R.string.text_window_138).contains("%s"));
		assertNotNull(context.getAssets().open("blank.png"));
	}

	/**
	 * At the design screen, every button (an id with "btn") and every list or grid that a layout shows has a
	 * size of its own and lies inside the root size that its class gives it (800x480 where it gives none).
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void buttonsAndListsShowInsideTheirDialog() throws Exception {
		Map<String, int[]> sizes = new HashMap<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = ROOT_SIZE.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find()) {
					// putIfAbsent keeps the first size found for a layout, so another file giving
					// it a different size is ignored; which comes first follows the walk order.
					sizes.putIfAbsent(m.group(1), new int[] {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))});
				}
			}
		}
		List<String> faults = new ArrayList<>();
		for (Field layout : R.layout.class.getFields()) {
			int[] size = sizes.getOrDefault(layout.getName(), new int[] {800, 480});
			View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout.getInt(null), null);
			// EXACTLY forces the root to the found size, e.g. LayoutParams(600, 400) lays it out
			// as 600x400, and children are then checked against that box rather than the screen.
			root.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
			root.layout(0, 0, size[0], size[1]);
			checkShown(root, root, layout.getName(), size, faults);
		}
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	private static void checkShown(View root, View view, String layout, int[] size, List<String> faults) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id are named by class, so their name never contains btn and only a list
		// or grid among them is checked.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
		if (name.contains("btn") || view instanceof AbsListView) {
			Rect r = new Rect();
			// The drawing rect starts in the view's own coordinates and is moved into the root's,
			// e.g. a 100x50 button at 20,30 inside a child placed at 200,100 becomes 220,130 to
			// 320,180.
			view.getDrawingRect(r);
			((ViewGroup) root).offsetDescendantRectToMyCoords(view, r);
			// An empty rect, with zero width or height, counts as a fault just like one reaching
			// past the box.
			if (r.isEmpty() || r.left < 0 || r.top < 0 || r.right > size[0] || r.bottom > size[1]) {
				faults.add(layout + ": " + name + " at " + r.toShortString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				checkShown(root, ((ViewGroup) view).getChildAt(i), layout, size, faults);
			}
		}
	}

	private static void collect(Matcher matcher, Map<String, String> casts) {
		while (matcher.find()) {
			// A later match for the same name replaces the earlier one, so when sources cast one
			// id differently only the last one read is checked.
			casts.put(matcher.group(2), matcher.group(1));
		}
	}

	private static void gather(View view, Map<Integer, View> found, Map<Integer, String> foundIn, String layout) {
		if (view.getId() != View.NO_ID) {
			found.put(view.getId(), view);
			foundIn.merge(view.getId(), " " + layout, String::concat);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				gather(group.getChildAt(i), found, foundIn, layout);
			}
		}
	}

	/**
	 * Tries android.widget before android.view; a cast to any other class, such as an app's own
	 * view, finds neither and throws IOException, which fails the test.
	 */
	private static Class<?> widget(String name) throws IOException {
		for (String pkg : new String[] {"android.widget.", "android.view."}) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new IOException("unknown view class " + name);
	}
}
