package com.jalrimex.town;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout inflates, and every view the code looks up is in it with the class the code casts
 * it to; the casts are read from the sources. Drawables, animations, sounds and arrays load.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private static final Pattern VIEW_CAST = Pattern.compile(
			"\\(\\s*(\\w+)\\s*\\)\\s*\\(?[\\w.()\\s]*?\\.\\s*findViewById\\(\\s*(?:com\\.jalrimex\\.town\\.)?R\\.id\\.(\\w+)\\s*\\)");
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
			if (close != 0) {
				assertSame(layout.getName(), root, root.findViewById(close).getParent());
			}
		}
		for (Field id : R.id.class.getFields()) {
			View view = found.get(id.getInt(null));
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
		for (int anim : new int[] {R.anim.anim_juelgasya, R.anim.anim_juelgasya_rare, R.anim.anim_logingasya,
				R.anim.anim_logingasya_rare, R.anim.anim_check, R.anim.anim_loginback1, R.anim.anim_loginflame01,
				R.anim.anim_loginbonus_flame03}) {
			assertTrue(context.getResources().getDrawable(anim) instanceof AnimationDrawable);
		}
		for (Field raw : R.raw.class.getFields()) {
			assertTrue(raw.getName(), context.getResources().openRawResourceFd(raw.getInt(null)).getLength() > 44);
		}
		assertEquals(12, context.getResources().getStringArray(R.array.array_month).length);
		assertEquals(3, context.getResources().getStringArray(R.array.array_sex).length);
		assertEquals(3, context.getResources().getStringArray(R.array.array_search_language).length);
		assertEquals(2, context.getResources().getStringArray(R.array.array_search_level).length);
		assertEquals(2, context.getResources().getStringArray(R.array.array_language).length);
		assertTrue(context.getString(R.string.text_window_100).contains("%d"));
		assertTrue(context.getString(R.string.text_window_138).contains("%s"));
		assertNotNull(context.getAssets().open("blank.png"));
	}

	private static void collect(Matcher matcher, Map<String, String> casts) {
		while (matcher.find()) {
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
