/*
 * Swing panel laid out with RiverLayout, optionally framed by an etched titled border.
 */
package se.dradedex.component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import se.dradedex.util.JComponentHolder;

public class ControlPanel extends JPanel implements JComponentHolder {

	private static final long serialVersionUID = 8224718863641079876L;

	public ControlPanel() {
		super(new RiverLayout());
	}
	
	public ControlPanel(String title) {
		// Delegates first so the layout is set before the border.
		this();
		setTitle(title);
	}

	/**
	 * Each call replaces the current border with a new one.
	 */
	public void setTitle(String t) {
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), t));
	}

}
