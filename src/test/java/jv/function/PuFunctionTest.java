/*
 * Tests that a PuFunction evaluates typed expressions at a point, and that eval reports false on
 * expressions it cannot handle yet works again once a valid expression is set.
 */
package jv.function;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PuFunctionTest {

	@Test
	void evaluatesExpressionsInUvwAndXyz() {
		PuFunction function = new PuFunction();
		function.setNumFunctions(2);
		function.setNumVariables(3);
		// Function 0 is written in u, v, w and function 1 in x, y, z; equal results at every point
		// show both name sets reach the same three variables.
		function.setExpression("(u-1)*(u-1)+v*v+w*w-2", 0);
		function.setExpression("(x-1)*(x-1)+y*y+z*z-2", 1);
		double[] out = new double[2];
		// At (1, 0, 0) both give 0 + 0 + 0 - 2 = -2.
		assertTrue(function.eval(out, new double[] {1., 0., 0.}));
		assertArrayEquals(new double[] {-2., -2.}, out, 1e-12);
		// At (0, 1, -1) both give 1 + 1 + 1 - 2 = 1.
		assertTrue(function.eval(out, new double[] {0., 1., -1.}));
		assertArrayEquals(new double[] {1., 1.}, out, 1e-12);
	}

	@Test
	void failsOnExpressionsItCannotEvaluate() {
		PuFunction function = new PuFunction();
		function.setNumFunctions(1);
		function.setNumVariables(2);
		double[] out = new double[1];
		double[] at = {4., 3.};
		// Each string fails at the point (4, 3): an unclosed bracket, two operators in a row, w
		// with only two variables declared, and the square root of -4.
		for (String bad : new String[] {"(u-1*", "u+*v", "u+w", "sqrt(-u)"}) {
			function.setExpression(bad, 0);
			assertFalse(function.eval(out, at), bad);
		}
		// After the failures, 4 * 3 must give 12, so a failed expression leaves nothing behind.
		function.setExpression("u*v", 0);
		assertTrue(function.eval(out, at));
		assertEquals(12., out[0]);
	}
}
