package com.renreria.bamboopaperforsamsung.actions;

class ExitRunnable implements Runnable {
	final ReadPageState owner;

	ExitRunnable(ReadPageState state) {
		this.owner = state;
	}

	@Override
	public void run() {
		// The back page is shown again before the activity is told the book closed.
		this.owner.owner.showPages();
		this.owner.owner.getActivity().onBookClosed();
	}
}
