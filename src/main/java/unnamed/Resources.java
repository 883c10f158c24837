/*
 * String lookup by index, plus per-kind image variant counts that Fish sums.
 */
package unnamed;

public interface Resources {
	String getString(int index);
	
	static int[] counts = { 4, 4, 3, 3, 3, 2, 2, 2, 1, 1 };
}
