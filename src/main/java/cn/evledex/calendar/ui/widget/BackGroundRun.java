/*
 * Runnable that calls layout on the group, posted by addButton with a delay so newly added rows
 * get positioned.
 */
package cn.evledex.calendar.ui.widget;

class BackGroundRun implements Runnable {
	final ComposeRelativeLayout composeLayout;
	public ComposeRelativeLayout group;

	public BackGroundRun(ComposeRelativeLayout composeLayout, ComposeRelativeLayout group) {
		this.composeLayout = composeLayout;
		this.group = group;
	}

	@Override
	public void run() {
		group.layout();
	}
}
