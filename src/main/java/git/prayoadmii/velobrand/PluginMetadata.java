/*
 * Holds the plugin's fixed identity strings, used by the @Plugin annotation and the @Named
 * qualifier; the private constructor stops instantiation.
 */
package git.prayoadmii.velobrand;

public final class PluginMetadata {
    public static final String ID = "velobrandchanger";
    public static final String NAME = "Velo Brand Changer";
    public static final String VERSION = "1.0.2";
    public static final String DESCRIPTION = "Customizes The Server Version Displayed In The Server List Ping!";

    private PluginMetadata() {
    }
}
