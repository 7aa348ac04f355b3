package com.renreria.bamboopaperforsamsung.actions;

class ExitRunnable implements Runnable {
	final ReadPageState owner;

	ExitRunnable(ReadPageState state) {
		this.owner = state;
	}

	@Override
	public void run() {
		// The item is cleared before the activity is told the book closed.
		this.owner.owner.clearItem();
		this.owner.owner.getActivity().onBookClosed();
	}
}
