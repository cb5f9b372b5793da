package se.dradedex.component;

import java.awt.FlowLayout;

/**
 * Lays components out left to right in rows, and wraps to a new row when the width is used up.
 */
public class RiverLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public RiverLayout() {
		// LEFT packs each row against the left edge instead of centring it.
		super(FlowLayout.LEFT);
	}

}
