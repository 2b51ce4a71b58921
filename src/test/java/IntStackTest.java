/*
 * Checks IntStack empty and after three pushes: peek gives -1 when empty and the top value
 * otherwise, and toArray lists the values bottom first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: the growable int stack. */
public class IntStackTest {

	@Test
	public void pushGrowsAndPeekShowsTheTop() {
		IntStack stack = new IntStack();
		assertTrue(stack.isEmpty());
		assertEquals(-1, stack.peek());
		stack.push(7);
		stack.push(3);
		stack.push(9);
		assertEquals(9, stack.peek());
		assertEquals(3, stack.count());
		assertArrayEquals(new int[] {7, 3, 9}, stack.toArray());
	}
}
