package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes the server stand-in's answers (maps, lists, strings, numbers, booleans) as JSON. */
class Json {

	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>) value).size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(((List<?>) value).get(i), sb);
			}
			sb.append(']');
		} else if (value instanceof Boolean || value instanceof Number) {
			sb.append(value);
		} else if (value == null) {
			sb.append("null");
		} else {
			sb.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
