package bravarix;

/**
 * What a tree cell renderer gets when it builds or fills a cell.
 */
public interface ViewContext {
}
