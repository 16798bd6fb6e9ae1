package renmelio.base.utils;

public class TBTypeUtils {

	/**
	 * The integer in s, or defaultValue when s is null or not an integer.
	 */
	public static int stringToInteger(String s, int defaultValue) {
		try {
			// parseInt throws NumberFormatException for null as well, so null also yields the
			// default.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
