/*
 * Part of the plain stand-in for the game's server: the little JSON it reads and writes.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes maps, lists, booleans and (as strings, the way the client reads them) every other value;
 * reads objects, arrays and strings. The client's Multi request does not escape its values, so a
 * quote inside a string only ends it when a ',', ':', '}' or ']' follows.
 */
final class Json {

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(sep);
				write(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), out);
				sep = ",";
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			String sep = "";
			for (Object item : (List<?>) value) {
				out.append(sep);
				write(item, out);
				sep = ",";
			}
			out.append(']');
		} else if (value instanceof Boolean) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < ' ') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}

	static Object parse(String text) {
		int[] pos = {0};
		return value(text, pos);
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{' || c == '[') {
			boolean object = c == '{';
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			p[0]++;
			skip(s, p);
			while (s.charAt(p[0]) != (object ? '}' : ']')) {
				if (object) {
					String key = (String) value(s, p);
					skip(s, p);
					p[0]++; // ':'
					map.put(key, value(s, p));
				} else {
					list.add(value(s, p));
				}
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					skip(s, p);
				}
			}
			p[0]++;
			return object ? map : list;
		}
		if (c == '"') {
			StringBuilder out = new StringBuilder();
			for (p[0]++; ; p[0]++) {
				char d = s.charAt(p[0]);
				if (d == '\\' && p[0] + 1 < s.length() && "\"\\/".indexOf(s.charAt(p[0] + 1)) >= 0) {
					out.append(s.charAt(++p[0]));
				} else if (d == '"' && ends(s, p[0] + 1)) {
					p[0]++;
					return out.toString();
				} else {
					out.append(d);
				}
			}
		}
		int start = p[0];
		while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) {
			p[0]++;
		}
		return s.substring(start, p[0]);
	}

	private static boolean ends(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i >= s.length() || ",:}]".indexOf(s.charAt(i)) >= 0;
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}
}
