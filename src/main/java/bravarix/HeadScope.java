package bravarix;

/**
 * Which paths a file search reports: all of the history's, only those in HEAD, or only those not in HEAD.
 */
public enum HeadScope {
	all, onlyHead, notInHead
}
