/*
 * Stand-in for the app's backend (part of the stub server): one decoded request. It reads the query
 * string and the body: application/x-www-form-urlencoded (UTF-8) or multipart/form-data, both the
 * httpmime modes (STRICT, BROWSER_COMPATIBLE) and HttpHelper.uploadManyFiles' hand-built body.
 * Text parts are always decoded as UTF-8.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	final Map<String, List<String>> params = new HashMap<String, List<String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Req(String rawQuery, String contentType, InputStream body) throws IOException {
		if (rawQuery != null) form(rawQuery);
		byte[] b = body.readAllBytes();
		String ct = contentType == null ? "" : contentType;
		int bi = ct.toLowerCase().indexOf("boundary=");
		if (ct.toLowerCase().startsWith("multipart/") && bi >= 0) {
			String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
			multipart(b, boundary);
		} else if (b.length > 0) {
			form(new String(b, StandardCharsets.UTF_8));
		}
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	private void form(String s) {
		for (String pair : s.trim().split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			// A bare name (httpclient's encoding of a null value) counts as an empty value.
			String n = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(n, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] b, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			int hStart = indexOf(b, "\r\n".getBytes(), start) + 2;
			int hEnd = indexOf(b, "\r\n\r\n".getBytes(), hStart);
			if (hStart < 2 || hEnd < 0) break;
			int end = indexOf(b, next, hEnd + 4);
			if (end < 0) break;
			String headers = new String(b, hStart, hEnd - hStart, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, hEnd + 4, end);
			Matcher n = NAME.matcher(headers);
			if (n.find()) {
				Matcher f = FILE.matcher(headers);
				if (f.find()) files.put(n.group(1), data);
				else add(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The last value, trimmed; null when absent, empty or the text "null". */
	String p(String name) {
		List<String> l = params.get(name);
		if (l == null) return null;
		String v = l.get(l.size() - 1).trim();
		return v.isEmpty() || v.equalsIgnoreCase("null") ? null : v;
	}

	/** Like p, but "0" also means unset (ids and index filters). */
	String id(String name) {
		String v = p(name);
		return "0".equals(v) ? null : v;
	}

	/** p, or keep when the part isn't sent at all. */
	String p(String name, String keep) {
		return params.containsKey(name) ? p(name) : keep;
	}

	/** id, or keep when the part isn't sent at all. */
	String id(String name, String keep) {
		return params.containsKey(name) ? id(name) : keep;
	}

	/** The value as a number, or def when unset or not numeric. */
	double num(String name, double def) {
		try {
			String v = p(name);
			return v == null ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
