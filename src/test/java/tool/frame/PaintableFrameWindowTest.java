package tool.frame;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class PaintableFrameWindowTest {
	/**
	 * getRGB returns ARGB, so the expected colours include the opaque alpha byte.
	 */
	private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

	private static BufferedImage paint(JComponent label, int x, int y, int width, int height) {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The clip limits painting to one region, as a partial repaint would.
		g.setClip(x, y, width, height);
		label.paint(g);
		g.dispose();
		return image;
	}

	@Test
	public void pressedPointIsPaintedWhiteOnBlack() throws Exception {
		// Loads MouseEvent before the window shows: its first load on the event thread can deadlock
		// with the X toolkit thread, which needs it for the window's first crossing event.
		Class.forName(MouseEvent.class.getName());
		SwingUtilities.invokeAndWait(() -> {
			PaintableFrameTest frame = new PaintableFrameTest();
			JComponent label = frame.paintLabel;
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 120, 80, 1, false, MouseEvent.BUTTON1));
			BufferedImage whole = paint(label, 0, 0, 800, 600);
			assertEquals(WHITE, whole.getRGB(120, 80));
			assertEquals(BLACK, whole.getRGB(500, 400));
			// The 50x50 clip at (300,200) spans x 300–349 and y 200–249, so (340,240) lies inside
			// it.
			BufferedImage part = paint(label, 300, 200, 50, 50);
			assertEquals(BLACK, part.getRGB(340, 240));
			frame.dispose();
		});
	}
}
