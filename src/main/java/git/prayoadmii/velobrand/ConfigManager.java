/*
 * Keeps the brand string as the one piece of shared state, written by load and read through
 * getBrand; it is volatile so a reload on one thread is seen by readers on others. load reads the
 * bundled default config.yml from the jar and gathers old settings from the existing config.yml,
 * or else the brand from a legacy config.properties. It then rewrites the bundled text line by
 * line with those old values, parses the result back to validate it, writes it to disk, and stores
 * the brand with ampersand codes turned into section-sign codes.
 */
package git.prayoadmii.velobrand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** Loads, migrates, and stores the plugin YAML configuration. */
public final class ConfigManager {

    private static final String DEFAULT_BRAND = "&bVelocity&r";
    /**
     * Matches top-level "key: value" lines only, so indented lines, comments and blank lines fail
     * the match and are copied unchanged during migration.
     */
    private static final Pattern YAML_SETTING =
            Pattern.compile("^([A-Za-z0-9_-]+):[ \\t]*(.*)$");
    /**
     * CASE_INSENSITIVE lets "&A" and "&K" match too, and the captured character keeps its case, so
     * "&Ab" becomes "§Ab"; codes outside these ranges, such as "&g", are left as is.
     */
    private static final Pattern LEGACY_FORMATTING_CODE = Pattern.compile("&([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);

    private final Path dataDirectory;

    private volatile String brand;

    public ConfigManager(final Path dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public String getBrand() {
        return this.brand;
    }

    /** Creates, migrates, validates, and stores the configuration. The valid value is retained if validation fails. */
    public String load() throws IOException {
        final String bundledConfig;
        // A missing resource yields null rather than an exception, hence the explicit check.
        try (final InputStream resource = ConfigManager.class.getResourceAsStream("/config.yml")) {
            if (resource == null) {
                throw new IOException("Bundled Default config.yml Resource Is Missing!");
            }
            bundledConfig = new String(resource.readAllBytes(), StandardCharsets.UTF_8);
        }
        return load(bundledConfig);
    }

    private String load(final String bundledConfig) throws IOException {
        final Path configFile = this.dataDirectory.resolve("config.yml");
        Files.createDirectories(this.dataDirectory);

        final Map<String, Object> oldSettings = new LinkedHashMap<>();
        // An existing config.yml takes priority, so config.properties is consulted only while no
        // YAML file exists yet.
        if (Files.exists(configFile)) {
            oldSettings.putAll(loadYamlSettings(Files.readString(configFile, StandardCharsets.UTF_8), configFile));
        } else {
            importLegacyProperties(oldSettings);
        }
        final Object existingBrand = oldSettings.get("brand");
        // Only a missing or blank brand falls back to DEFAULT_BRAND; a non-string brand such as 5
        // is migrated as bare 5, parses back as a number and is rejected by the check below.
        if (existingBrand == null || existingBrand instanceof String brandValue && brandValue.isBlank()) {
            oldSettings.put("brand", DEFAULT_BRAND);
        }

        // The migrated text is parsed back before anything is written, so an unparsable or
        // non-string result throws and leaves both the file on disk and the stored brand
        // unchanged.
        final String migratedConfig = migrateConfig(bundledConfig, oldSettings);
        final Map<String, Object> config = loadYamlSettings(migratedConfig, configFile);
        final Object configuredBrand = config.get("brand");
        if (!(configuredBrand instanceof String configuredBrandValue)) {
            throw new IllegalArgumentException("The 'brand' Setting In " + configFile + " Must Be A String!");
        }

        Files.writeString(configFile, migratedConfig, StandardCharsets.UTF_8);
        // Conversion happens after writing, so the file keeps the ampersand form: "&bVelocity&r"
        // on disk becomes "§bVelocity§r" in memory.
        this.brand = convertLegacyFormatting(configuredBrandValue);
        return this.brand;
    }

    private void importLegacyProperties(final Map<String, Object> oldSettings) throws IOException {
        final Path legacyConfig = this.dataDirectory.resolve("config.properties");
        if (!Files.exists(legacyConfig)) {
            return;
        }
        final Properties properties = new Properties();
        try (final BufferedReader reader = Files.newBufferedReader(legacyConfig, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        final String legacyBrand = properties.getProperty("brand");
        if (legacyBrand != null) {
            oldSettings.put("brand", legacyBrand);
        }
    }

    /**
     * Converts ampersand colour and formatting codes to section-sign legacy codes.
     */
    private static String convertLegacyFormatting(final String value) {
        return LEGACY_FORMATTING_CODE.matcher(value).replaceAll("§$1");
    }

    private static Map<String, Object> loadYamlSettings(final String yaml, final Path configFile) throws IOException {
        final LoaderOptions options = new LoaderOptions();
        // Duplicate keys raise a YAMLException, which is reported as an IOException like any other
        // parse failure.
        options.setAllowDuplicateKeys(false);
        final Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(options)).load(yaml);
        } catch (YAMLException exception) {
            throw new IOException("Invalid YAML in " + configFile, exception);
        }
        if (!(loaded instanceof Map<?, ?> settings)) {
            throw new IOException("Expected a YAML mapping in " + configFile);
        }
        final Map<String, Object> result = new LinkedHashMap<>();
        for (final Map.Entry<?, ?> setting : settings.entrySet()) {
            if (!(setting.getKey() instanceof String key)) {
                throw new IOException("Expected string setting names in " + configFile);
            }
            result.put(key, setting.getValue());
        }
        return result;
    }

    private static String migrateConfig(final String bundledConfig, final Map<String, Object> oldSettings) {
        final StringBuilder migrated = new StringBuilder();
        final Map<String, Boolean> bundledKeys = new LinkedHashMap<>();

        // Limit -1 keeps empty pieces, so blank lines in the bundled template are kept.
        for (final String line : bundledConfig.split("\\n", -1)) {
            final Matcher matcher = YAML_SETTING.matcher(line);
            if (matcher.matches()) {
                final String key = matcher.group(1);
                bundledKeys.put(key, true);
                final Object oldValue = oldSettings.get(key);
                // cfg-ver always keeps the bundled line, while any other bundled key found in the
                // old settings takes the old value, e.g. old brand &aHub yields brand: "&aHub"; a
                // comment trailing the bundled line is lost.
                if (!key.equals("cfg-ver") && oldSettings.containsKey(key)) {
                    validateScalar(key, oldValue);
                    migrated.append(key).append(": ").append(serializeYamlScalar(oldValue));
                } else {
                    migrated.append(line);
                }
            } else {
                migrated.append(line);
            }
            migrated.append('\n');
        }

        // Old keys absent from the bundled defaults are appended at the end under a marker comment
        // rather than dropped, in their original document order.
        oldSettings.forEach((key, value) -> {
            if (!key.equals("cfg-ver") && !bundledKeys.containsKey(key)) {
                validateScalar(key, value);
                migrated.append("# Preserved Setting Not Present In The Bundled Defaults!\n")
                        .append(key).append(": ").append(serializeYamlScalar(value)).append('\n');
            }
        });
        return migrated.toString();
    }

    private static void validateScalar(final String key, final Object value) {
        // Null passes and is written back as null, while maps and lists throw, aborting load
        // before anything is written.
        if (!(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean) && value != null) {
            throw new IllegalArgumentException("Cannot Migrate Non-Scalar Setting '" + key + "' From The Existing Config!");
        }
    }

    private static String serializeYamlScalar(final Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }

        final StringBuilder escaped = new StringBuilder("\"");
        for (int i = 0; i < ((String) value).length(); i++) {
            final char character = ((String) value).charAt(i);
            switch (character) {
                case '"' -> escaped.append("\\\"");
                case '\\' -> escaped.append("\\\\");
                case '\b' -> escaped.append("\\b");
                case '\f' -> escaped.append("\\f");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                case '\t' -> escaped.append("\\t");
                default -> {
                    if (Character.isISOControl(character)) {
                        escaped.append(String.format("\\u%04X", (int) character));
                    } else {
                        escaped.append(character);
                    }
                }
            }
        }
        return escaped.append('"').toString();
    }
}
