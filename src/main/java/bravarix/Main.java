/*
 * Hands the command-line arguments to BravaRixCommand and runs it.
 */
package bravarix;

public final class Main {
	public static void main(final String[] args) {
		new BravaRixCommand(args).execute();
	}
}
