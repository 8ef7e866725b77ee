package bravarix;

/**
 * A lazily created view instance.
 */
public interface View {
}
