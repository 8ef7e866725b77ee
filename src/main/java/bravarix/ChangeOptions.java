/*
 * Supplies the PostChangeBehavior setting to code that holds these options.
 */
package bravarix;

public interface ChangeOptions {
	PostChangeBehavior getPostChangeBehavior();
}
