// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// A YAML file's values, where a dotted path such as "CR.Player.alice" names nested sections
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	public String getString(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null || value instanceof Map ? null : value.toString();
	}

	public String getString(String path, String def) {
		String value = getString(path);
		return value == null ? def : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// This stub stores a null value under its key, whereas Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}

	// A missing or empty file leaves the configuration empty
	@SuppressWarnings("unchecked")
	public void load(File file) {
		// Bukkit's load throws FileNotFoundException for a missing file, but this stub skips it.
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				Object data = new Yaml().load(reader);
				if (data instanceof Map) {
					root = (Map<String, Object>) data;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
