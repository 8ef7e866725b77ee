package bravarix;

/**
 * The product's identity, set once at the start, and the user's e-mail once it is known.
 */
public final class ProductInfo {
	private static String name;
	private static String feedbackAddress;
	private static String userEmail;

	private ProductInfo() {
	}

	public static void init(final String name, final String shortName, final String feedbackAddress, final String salesAddress, final String vendor,
		final String vendorId) {
		ProductInfo.name = name;
		ProductInfo.feedbackAddress = feedbackAddress;
	}

	public static String getName() {
		return name;
	}

	public static String getFeedbackAddress() {
		return feedbackAddress;
	}

	public static void setUserEmail(final String email) {
		userEmail = email;
	}
}
