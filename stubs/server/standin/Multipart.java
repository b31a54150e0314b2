package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A multipart/form-data body, as the server stand-in reads it: text fields, and files in order. */
class Multipart {

	final Map<String, String> fields = new LinkedHashMap<>();
	final List<byte[]> files = new ArrayList<>();

	static Multipart parse(byte[] body, String boundary) {
		Multipart m = new Multipart();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (headers.contains("filename=")) {
				m.files.add(content);
			} else if (name.find()) {
				m.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			start = next + 2;
		}
		return m;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
