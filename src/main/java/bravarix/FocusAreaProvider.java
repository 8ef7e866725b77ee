package bravarix;

/** Supplies the part of a diff panel that edits focus; as change options it keeps the caret where it is. */
public interface FocusAreaProvider extends ChangeOptions {
	FocusArea getFocusArea();

	@Override
	default PostChangeBehavior getPostChangeBehavior() {
		return PostChangeBehavior.NONE;
	}
}
