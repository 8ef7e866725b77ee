package bravarix;

/** Supplies the searchable text of tree nodes for type-ahead search. */
public abstract class SearchTextProvider {
	protected abstract ColumnProvider createColumnProvider();

	protected abstract String getText(Object element);
}
