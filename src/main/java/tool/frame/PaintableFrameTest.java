/*
 * Demo that paints a black background and a white dot at the last mouse press; each press stores
 * the point and asks for a repaint.
 */
package tool.frame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class PaintableFrameTest extends PaintableFrame {

	private static final long serialVersionUID = 3257284717001716020L;
	/**
	 * Starts at the origin, so the dot shows at the top-left corner before any click.
	 */
	private Point clickPos = new Point(0, 0);

	public PaintableFrameTest() {
		super("Paintable Frame Test", 800, 600);
		
		this.setVisible(true);
	}

	@Override
	public void frameViewRepainted(Graphics2D g, Rectangle clipBounds) {
		g.setPaint(Color.black);
		// Fills the whole clip, wherever it lies in the label.
		g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
		
		g.setPaint(Color.white);
		// A 21-pixel box starting 10 left and above centers on the click, e.g. (100,50) spans 90
		// to 110 and 40 to 60.
		g.fillOval(this.clickPos.x - 10, this.clickPos.y - 10, 21, 21);
	}

	@Override
	public void frameViewMouseDown(MouseEvent event) {
		this.clickPos = new Point(event.getX(), event.getY());
		this.repaintView();
	}

	public static void main(String[] args) {
		new PaintableFrameTest();
	}
}
