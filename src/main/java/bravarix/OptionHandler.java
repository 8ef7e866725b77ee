package bravarix;

/**
 * Told the option chosen in a dialog or menu.
 */
interface OptionHandler {
	/**
	 * @param option the chosen option, -1 when cancelled
	 */
	void handleOption(int option);
}
