// Stand-in for at.markushi.ui.action.DrawerAction (the action-bar icon view library): the three bars
// of a navigation-drawer icon.
package at.markushi.ui.action;

public class DrawerAction extends Action {

	public DrawerAction() {
		super(new float[] {
				0.15f, 0.25f, 0.85f, 0.25f,
				0.15f, 0.5f, 0.85f, 0.5f,
				0.15f, 0.75f, 0.85f, 0.75f });
	}
}
