/*
 * A white panel with two text lines that shows a marker's title above its snippet. It starts
 * hidden. show fills both lines from the marker it is given, keeps that marker as the focused one
 * and makes the panel visible. hide only changes the visibility, so getFocusedMarker still returns
 * the last marker shown until show is called again.
 */
package uk.co.jalmevik.osmdroid.views.overlay;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

/**
 * A view that shows the title and snippet of the marker it is shown for; hidden until then.
 */
public class BalloonView extends LinearLayout {
	private final TextView mTitle;
	private final TextView mSnippet;
	private Marker mFocusedMarker;

	public BalloonView(BA ba, String eventName) {
		super(ba.context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding(8, 8, 8, 8);
		mTitle = new TextView(ba.context);
		mTitle.setTextColor(Color.BLACK);
		mSnippet = new TextView(ba.context);
		mSnippet.setTextColor(Color.DKGRAY);
		addView(mTitle);
		addView(mSnippet);
		setVisibility(GONE);
	}

	public void show(Marker marker) {
		mFocusedMarker = marker;
		mTitle.setText(marker.getTitle());
		mSnippet.setText(marker.getSnippet());
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public Marker getFocusedMarker() {
		return mFocusedMarker;
	}
}
