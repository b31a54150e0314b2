package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server stand-in's catalogue, read from catalogue.txt: "kind | key=value | ..." lines. */
class Catalogue {

	private final List<String> kinds = new ArrayList<>();
	private final List<Map<String, String>> entries = new ArrayList<>();

	static Catalogue load() {
		Catalogue c = new Catalogue();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				Catalogue.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				Map<String, String> entry = new LinkedHashMap<>();
				for (int i = 1; i < parts.length; i++) {
					String[] kv = parts[i].trim().split("=", 2);
					entry.put(kv[0], kv[1]);
				}
				c.kinds.add(parts[0].trim());
				c.entries.add(entry);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return c;
	}

	List<Map<String, String>> all(String kind) {
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; i < entries.size(); i++) {
			if (kinds.get(i).equals(kind)) {
				list.add(entries.get(i));
			}
		}
		return list;
	}

	/** The first entry of that kind whose key has that value, or null. */
	Map<String, String> find(String kind, String key, String value) {
		for (Map<String, String> e : all(kind)) {
			if (e.get(key).equals(value)) {
				return e;
			}
		}
		return null;
	}

	/** Every entry of that kind, cut down to the given keys. */
	List<Object> pick(String kind, String... keys) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> e : all(kind)) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : keys) {
				m.put(k, e.get(k));
			}
			list.add(m);
		}
		return list;
	}

	byte[] image(String file) {
		try (InputStream in = Catalogue.class.getResourceAsStream(file.replace("/", ""))) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}
}
