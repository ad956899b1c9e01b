// Stand-in for at.markushi.ui.action.Action (the action-bar icon view library): an icon drawn by
// ActionView, given as three line segments in a unit square, so that one icon can morph into another.
package at.markushi.ui.action;

public abstract class Action {

	/** x1, y1, x2, y2 of each of the three lines, in 0..1 of the icon's square. */
	private final float[] lines;

	protected Action(float[] lines) {
		this.lines = lines;
	}

	public final float[] getLines() {
		return lines.clone();
	}
}
