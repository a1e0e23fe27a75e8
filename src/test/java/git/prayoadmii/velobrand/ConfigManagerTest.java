/*
 * Tests ConfigManager.load by writing config.yml, and sometimes config.properties, into a fresh
 * temporary directory, then checking both the brand it returns and the text it leaves on disk. The
 * cases cover four behaviours: migration of an older file into the bundled layout while keeping
 * its values, the fallback from the legacy properties file and from a blank brand, the refusal of
 * malformed files, and the turning of & colour codes into § codes.
 */
package git.prayoadmii.velobrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Checks the rules that ConfigManager.load applies to the files it finds. */
class ConfigManagerTest {

    /**
     * JUnit gives each test its own empty directory, so no config.yml or config.properties carries
     * over between tests.
     */
    @TempDir
    Path dataDirectory;

    /**
     * Overwrites config.yml and loads it through a new ConfigManager, so nothing from an earlier
     * manager affects the returned brand.
     */
    private String load(final String yaml) throws IOException {
        Files.writeString(this.dataDirectory.resolve("config.yml"), yaml);
        return new ConfigManager(this.dataDirectory).load();
    }

    /**
     * Reads back what load left on disk, to check whether it rewrote the file or kept it.
     */
    private String configText() throws IOException {
        return Files.readString(this.dataDirectory.resolve("config.yml"));
    }

    @Test
    void migrationKeepsValuesInBundledLayout() throws IOException {
        final String bundled;
        // The expected migrated text is built from the classpath resource /config.yml, the same
        // defaults the loader's class sees.
        try (final InputStream resource = ConfigManager.class.getResourceAsStream("/config.yml")) {
            bundled = new String(resource.readAllBytes(), StandardCharsets.UTF_8);
        }
        // In the double-quoted YAML scalar, \" gives a quote, \\ gives a backslash and \n gives a
        // newline, so the brand decodes to a"b\c followed by a newline and d.
        final String brandLine = "brand: \"a\\\"b\\\\c\\nd\"";
        // The expected file is the bundled text with its default brand line swapped for the old
        // one, plus extra (absent from the defaults) appended under the preserved-setting heading;
        // the old cfg-ver 0 is not kept.
        final String expected = bundled.replace("brand: \"&bVelocity&r\"", brandLine)
                + "\n# Preserved Setting Not Present In The Bundled Defaults!\nextra: 5\n";

        // cfg-ver 0 marks the file as older than the bundled layout, so this load migrates it.
        assertEquals("a\"b\\c\nd", this.load("extra: 5\n" + brandLine + "\ncfg-ver: 0\n"));
        assertEquals(expected, this.configText());
        // Loading the migrated file again must give the same brand and leave its text untouched.
        assertEquals("a\"b\\c\nd", new ConfigManager(this.dataDirectory).load());
        assertEquals(expected, this.configText());
    }

    @Test
    void legacyPropertiesOnlyWithoutConfigAndBlankBrandFallsBack() throws IOException {
        // With only config.properties present, the brand comes from it, with &c turned into §c.
        Files.writeString(this.dataDirectory.resolve("config.properties"), "brand=&cOld\n");
        assertEquals("§cOld", new ConfigManager(this.dataDirectory).load());
        // Once config.yml exists, it is read instead of the properties file still beside it.
        assertEquals("New", this.load("brand: New\n"));
        // A brand of only spaces counts as blank and falls back to the default §bVelocity§r.
        assertEquals("§bVelocity§r", this.load("brand: \"  \"\n"));
    }

    @Test
    void refusedConfigLeavesFileAndBrand() throws IOException {
        // One manager is reused, so getBrand shows what the last successful load kept.
        final ConfigManager configManager = new ConfigManager(this.dataDirectory);
        Files.writeString(this.dataDirectory.resolve("config.yml"), "brand: Kept\n");
        configManager.load();
        // The refused cases are a duplicate key, a number, a list, a mapping under another key,
        // and a top-level list.
        for (final String refused : List.of("brand: a\nbrand: b\n", "brand: 5\n", "brand: [a]\n",
                "brand: Kept\nmotd: {a: 1}\n", "- brand\n")) {
            Files.writeString(this.dataDirectory.resolve("config.yml"), refused);
            final Exception exception = assertThrows(Exception.class, configManager::load, refused);
            // BrandChangeCommand answers a failed reload only for these two.
            assertTrue(exception instanceof IOException || exception instanceof IllegalArgumentException, refused);
            // A refused file is neither rewritten nor migrated, and the brand from the earlier
            // load survives.
            assertEquals(refused, this.configText());
            assertEquals("Kept", configManager.getBrand());
        }
    }

    @Test
    void ampersandCodesBecomeSectionCodes() throws IOException {
        // The codes 0, 9, a, F, k, O and r after & are converted in either case, while &g, &p, an
        // & followed by another & and an & followed by a space stay as written.
        assertEquals("§0§9§a§F§k§O§r &g &p && &", this.load("brand: \"&0&9&a&F&k&O&r &g &p && &\"\n"));
    }
}
