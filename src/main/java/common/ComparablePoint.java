/*
 * Extends java.awt.Point with an ordering by y first and then x, so sorted collections hold points
 * row by row.
 */
package common;

import java.awt.Point;

public class ComparablePoint extends Point implements Comparable<ComparablePoint> {
	public static final long serialVersionUID = 0;
	
	public ComparablePoint(int x, int y) {
		super(x, y);
	}
	
	@Override
	public int compareTo(ComparablePoint p) {
		// Example: (5,1) comes before (0,2) because y is compared first, and x only breaks ties
		// between equal y values.
		if (this.y < p.y) { return -1; }
		else if (this.y > p.y) { return 1; }
		else if (this.x < p.x) { return -1; }
		else if (this.x > p.x) { return 1; }
		else { return 0; }
	}
}
