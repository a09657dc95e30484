/*
 * Integer arithmetic that CLDC's Math lacks.
 */
package app.ui;

public class MathUtils {
	/** base raised to a non-negative whole exponent */
	public static int power(int base, int exponent) {
		int result = 1;
		for (int i = 0; i < exponent; i++)
			result *= base;
		return result;
	}
}
