/*
 * Checks that a titled ControlPanel shows its title in a TitledBorder and uses RiverLayout, then
 * that three 100-pixel labels in a 260-pixel panel wrap as two on one row and the third below,
 * left-aligned with the first.
 */
package se.dradedex.component;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

public class ControlPanelTest {
	@Test
	public void titledPanelFlowsComponentsInRows() {
		ControlPanel panel = new ControlPanel("Server settings");
		assertEquals("Server settings", ((TitledBorder) panel.getBorder()).getTitle());
		assertTrue(panel.getLayout() instanceof RiverLayout);

		JLabel[] labels = new JLabel[3];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new JLabel("label " + i);
			labels[i].setPreferredSize(new Dimension(100, 20));
			panel.add(labels[i]);
		}
		// Three 100-wide labels need at least 300 pixels, so 260 forces the third onto a new row;
		// doLayout runs here because the panel is never shown.
		panel.setSize(260, 200);
		panel.doLayout();
		assertEquals(labels[0].getY(), labels[1].getY());
		assertTrue(labels[0].getX() < labels[1].getX());
		assertTrue(labels[2].getY() > labels[0].getY());
		assertEquals(labels[0].getX(), labels[2].getX());
	}
}
