package bravarix;

/** Snapshot of a settings group's text settings. */
public record SettingsGroupState(int tabWidth, int zoom, boolean wrap) {
}
