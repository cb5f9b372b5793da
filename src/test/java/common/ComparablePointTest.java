/*
 * Checks that sorting ComparablePoint values orders them by the second coordinate first and by the
 * first coordinate within the same second coordinate.
 */
package common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ComparablePointTest {
	@Test
	public void sortsRowByRowThenLeftToRight() {
		ComparablePoint a = new ComparablePoint(5, 1), b = new ComparablePoint(0, 2);
		ComparablePoint c = new ComparablePoint(1, 1), d = new ComparablePoint(9, 0);
		List<ComparablePoint> points = new ArrayList<>(List.of(a, b, c, d, new ComparablePoint(1, 1)));
		Collections.sort(points);
		// The list comparison uses equals, so the separately built (1, 1) point has to match c.
		assertEquals(List.of(d, c, c, a, b), points);
	}
}
