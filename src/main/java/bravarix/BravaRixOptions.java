/*
 * Holds the user's view and blame options and a text encoding, and persists them as named XML
 * values. writeTo stores each field under its own key. readFrom reads the same keys back, passing
 * each field's current value as the fallback, so a key missing from the file keeps the field
 * initializer's default. The encoding is stored as a name and only turned into a Charset on demand
 * by getCharset, which falls back to the platform default when no usable name is set.
 */
package bravarix;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import org.jetbrains.annotations.NotNull;

public final class BravaRixOptions implements Persistable {
    /**
     * Uses the same logger name as Preferences, so charset errors are logged under the preferences
     * category.
     */
    private static final Logger log = LoggerFactory.getLogger("bravarix.preferences");

    /**
     * These initializers are the defaults both for a new instance and for any key absent from a
     * settings file, because readFrom falls back to the current field value; changing one here
     * changes both.
     */
    private boolean showLog = true;
    private boolean followRenames = true;
    private boolean extendLineToBlock = true;
    private boolean optimizeCreationOrigins = true;
    private boolean ignoreWhitespaceOnlyChanges = true;
    private boolean showLineNumbers = true;
    private boolean highlightBlameChanges = false;
    private boolean highlightOriginChanges = false;
    private boolean preferSimpleBlamePerspective = true;
    private boolean lineHistoryVisible = false;
    /**
     * Has no initializer, so it starts null, which getCharset reads as "use the platform default
     * charset".
     */
    private String encoding;

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isFollowRenames() {
        return followRenames;
    }

    public void setFollowRenames(boolean followRenames) {
        this.followRenames = followRenames;
    }

    public boolean isExtendLineToBlock() {
        return extendLineToBlock;
    }

    public void setExtendLineToBlock(boolean extendLineToBlock) {
        this.extendLineToBlock = extendLineToBlock;
    }

    public boolean isOptimizeCreationOrigins() {
        return optimizeCreationOrigins;
    }

    public void setOptimizeCreationOrigins(boolean optimizeCreationOrigins) {
        this.optimizeCreationOrigins = optimizeCreationOrigins;
    }

    public boolean isIgnoreWhitespaceOnlyChanges() {
        return ignoreWhitespaceOnlyChanges;
    }

    public void setIgnoreWhitespaceOnlyChanges(boolean ignoreWhitespaceOnlyChanges) {
        this.ignoreWhitespaceOnlyChanges = ignoreWhitespaceOnlyChanges;
    }

    public boolean isShowLineNumbers() {
        return showLineNumbers;
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        this.showLineNumbers = showLineNumbers;
    }

    public boolean isHighlightBlameChanges() {
        return highlightBlameChanges;
    }

    public void setHighlightBlameChanges(boolean highlightBlameChanges) {
        this.highlightBlameChanges = highlightBlameChanges;
    }

    public boolean isHighlightOriginChanges() {
        return highlightOriginChanges;
    }

    public void setHighlightOriginChanges(boolean highlightOriginChanges) {
        this.highlightOriginChanges = highlightOriginChanges;
    }

    public boolean isPreferSimpleBlamePerspective() {
        return preferSimpleBlamePerspective;
    }

    public void setPreferSimpleBlamePerspective(boolean preferSimpleBlamePerspective) {
        this.preferSimpleBlamePerspective = preferSimpleBlamePerspective;
    }

    public boolean isLineHistoryVisible() {
        return lineHistoryVisible;
    }

    public void setLineHistoryVisible(boolean lineHistoryVisible) {
        this.lineHistoryVisible = lineHistoryVisible;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * The name is not checked here; an unknown name only shows up later, when getCharset tries to
     * resolve it.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Resolves the stored name on every call; for example "UTF-8" gives that charset, while null
     * or an unsupported name gives Charset.defaultCharset().
     */
    public Charset getCharset() {
        try {
            return encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
        } catch (UnsupportedCharsetException ex) {
            // Clearing the name means later calls take the null branch directly instead of failing
            // and logging the same error again.
            encoding = null;
            log.error(ex.getMessage(), ex);
            return Charset.defaultCharset();
        }
    }

    @Override
    public void writeTo(@NotNull XmlWriter xml) {
        xml.writeBoolean("showLog", showLog);
        xml.writeBoolean("followRenames", followRenames);
        xml.writeBoolean("extendLineToBlock", extendLineToBlock);
        xml.writeBoolean("optimizeCreationOrigins", optimizeCreationOrigins);
        xml.writeBoolean("ignoreWhitespaceOnlyChanges", ignoreWhitespaceOnlyChanges);
        xml.writeBoolean("showLineNumbers", showLineNumbers);
        xml.writeBoolean("highlightBlameChanges", highlightBlameChanges);
        xml.writeBoolean("highlightOriginChanges", highlightOriginChanges);
        xml.writeBoolean("preferSimpleBlamePerspective", preferSimpleBlamePerspective);
        xml.writeBoolean("lineHistoryVisible", lineHistoryVisible);
        xml.writeString("encoding", encoding);
    }

    @Override
    public void readFrom(@NotNull XmlReader reader) throws ConfigException {
        showLog = reader.readBoolean("showLog", showLog);
        followRenames = reader.readBoolean("followRenames", followRenames);
        extendLineToBlock = reader.readBoolean("extendLineToBlock", extendLineToBlock);
        optimizeCreationOrigins = reader.readBoolean("optimizeCreationOrigins", optimizeCreationOrigins);
        ignoreWhitespaceOnlyChanges = reader.readBoolean("ignoreWhitespaceOnlyChanges", ignoreWhitespaceOnlyChanges);
        showLineNumbers = reader.readBoolean("showLineNumbers", showLineNumbers);
        highlightBlameChanges = reader.readBoolean("highlightBlameChanges", highlightBlameChanges);
        highlightOriginChanges = reader.readBoolean("highlightOriginChanges", highlightOriginChanges);
        preferSimpleBlamePerspective = reader.readBoolean("preferSimpleBlamePerspective", preferSimpleBlamePerspective);
        lineHistoryVisible = reader.readBoolean("lineHistoryVisible", lineHistoryVisible);
        encoding = reader.readString("encoding", encoding);
    }
}
