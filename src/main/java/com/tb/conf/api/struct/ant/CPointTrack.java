package com.tb.conf.api.struct.ant;

/**
 * One point of a stroke, in document units. Points compare by value: strokes coming back from the
 * conference hold their own point objects.
 */
public class CPointTrack {
	public int x;
	public int y;

	public CPointTrack(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CPointTrack))
			return false;
		CPointTrack other = (CPointTrack) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// Equal points give equal hashes, as equals requires; (2, 5) hashes to 31 * 2 + 5 = 67.
		return 31 * x + y;
	}
}
