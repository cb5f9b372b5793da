/*
 * Shows a window whose content is one label that hands its painting and mouse presses to abstract
 * hooks for subclasses. The constructor sizes the frame, gives the label the same preferred size,
 * registers the frame as the label's mouse listener and centers it; the label's paint passes its
 * Graphics2D and clip to frameViewRepainted. Subclasses call repaintView after changing state to
 * get a new paint pass.
 */
package tool.frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLabel;

public abstract class PaintableFrame extends JFrame implements MouseListener {

	private static final long serialVersionUID = 3257002142513772595L;

	protected PaintableLabel paintLabel;
	
	public PaintableFrame(String title, int width, int height) {
		super(title);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setLayout(new BorderLayout());
		
		Dimension frameDim = new Dimension(width, height);
		this.setSize(frameDim);
		
		this.paintLabel = new PaintableLabel();
		// Runs after the label's own constructor, so the frame size replaces its 300x300 default.
		this.paintLabel.setPreferredSize(frameDim);
		this.paintLabel.addMouseListener(this);
		this.add(this.paintLabel, BorderLayout.CENTER);
	}
	
	public abstract void frameViewRepainted(Graphics2D g, Rectangle clipBounds);
	public abstract void frameViewMouseDown(MouseEvent event);
	
	protected final void repaintView() {
		this.paintLabel.repaint();
	}

	public void mouseClicked(MouseEvent event) {}
	public void mousePressed(MouseEvent event) {
		// Only presses on the label reach the hook, even if this listener is attached elsewhere.
		if (event.getSource() == this.paintLabel)
			this.frameViewMouseDown(event);
	}
	public void mouseReleased(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}

	private class PaintableLabel extends JLabel {

		private static final long serialVersionUID = 1L;
		
		PaintableLabel() {
			super();
			this.setPreferredSize(new Dimension(300, 300));
		}
		
		@Override
		public void paint(Graphics graphics) {
			Graphics2D g = (Graphics2D)graphics;
			Rectangle b = g.getClipBounds();
			
			PaintableFrame.this.frameViewRepainted(g, b);
		}

	}
}
