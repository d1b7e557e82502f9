package com.pelnenia.booking;

import android.app.Application;

public class PelneniaApplication extends Application {

	// true once LocationTask has fetched the locations in this process
	private boolean locationsLoaded = false;

	public boolean isLocationsLoaded() {
		return locationsLoaded;
	}

	public void setLocationsLoaded(boolean locationsLoaded) {
		this.locationsLoaded = locationsLoaded;
	}
}
