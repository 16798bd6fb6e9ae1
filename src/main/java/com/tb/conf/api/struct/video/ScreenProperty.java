/*
 * Describes one screen's video layout and holds one VideoWndProperty per window; the numbered
 * constructor fills the list with num default entries, or none when num is zero or negative.
 */
package com.tb.conf.api.struct.video;

import java.util.ArrayList;

public class ScreenProperty {
	public int nScreenNum;
	public int nVideoLayout;
	public boolean bVideoInExtendDesktop;
	public boolean bIsFullScreen;
	public ArrayList<VideoWndProperty> listWndProperty = new ArrayList<VideoWndProperty>();

	public ScreenProperty() {

	}

	public ScreenProperty(int num) {
		nScreenNum = num;

		listWndProperty.clear();

		for (int i = 0; i < nScreenNum; i++) {
			listWndProperty.add(new VideoWndProperty());
		}
	}

	/**
	 * Empties the window list but keeps nScreenNum, so afterwards the count and the list size can
	 * differ.
	 */
	public void clean() {

		listWndProperty.clear();
	}
};
