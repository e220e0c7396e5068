/*
 * Stand-in for the app's backend (part of the stub server): a tiny JSON writer for the replies and
 * a tiny JSON reader for the app's raw catalogue files. The plain JVM has no org.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Builds an ordered object from name/value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			// A Double that is NaN or infinite is written as bare NaN or Infinity, which is not
			// valid JSON (RFC 8259).
			b.append(v);
		} else {
			b.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** Parses objects (as ordered maps), arrays, strings, numbers (Double), booleans and null. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private void expect(char c) {
		ws();
		if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("'" + c + "' expected at " + i);
		i++;
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				ws();
				String k = (String) value();
				expect(':');
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("'}' expected at " + i);
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("']' expected at " + i);
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
					} else {
						// An unknown escape such as \x yields the character itself, where JSON
						// (RFC 8259) rejects it.
						b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
					}
				} else {
					b.append(c);
				}
			}
			return b.toString();
		}
		int start = i;
		while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
		String w = s.substring(start, i);
		if (w.equals("true")) return Boolean.TRUE;
		if (w.equals("false")) return Boolean.FALSE;
		if (w.equals("null")) return null;
		// Double.valueOf also accepts forms that JSON forbids, such as NaN, Infinity, a leading +
		// or a trailing d.
		return Double.valueOf(w);
	}
}
