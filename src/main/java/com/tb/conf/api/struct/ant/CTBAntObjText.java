/*
 * Represents a text annotation: the text to show and the rectangle it takes up, on top of the
 * drawing attributes kept by CTBAntObj. The two-argument constructor sets only szText and
 * rcTextRect. The longer constructors pass pen, point and tracking data to CTBAntObj and leave
 * both text fields null until a caller assigns them.
 */
package com.tb.conf.api.struct.ant;

import android.graphics.Point;
import android.graphics.Rect;

import com.tb.conf.api.struct.tbSize;

import java.util.ArrayList;

public class CTBAntObjText extends CTBAntObj {
	/** 文字内容 */
	public String szText;
	public Rect rcTextRect;

	public CTBAntObjText() {
	}

	public CTBAntObjText(String szText, Rect rcTextRect) {
		this.szText = szText;
		this.rcTextRect = rcTextRect;
	}

	public CTBAntObjText(int nThisKind, int nPenWidth,
			int nTypePen, int nColorPen, Point ptCur, int nExtensionFlag,
			int nRemoteCreateIndex, int nCreateTickCount, short sUid,
			Point ptLast, Rect rcInvalidate, Rect rcMoveingInvalidate,
			tbSize sizeOptimize, ArrayList<CPointTrack> pointList, String szDisplayname) {
		super(nThisKind, nPenWidth, nTypePen, nColorPen, ptCur, nExtensionFlag,
				nRemoteCreateIndex, nCreateTickCount, sUid, ptLast,
				rcInvalidate, rcMoveingInvalidate, sizeOptimize, pointList, szDisplayname);
	}

	public CTBAntObjText(int nThisKind, int nPenWidth, int nTypePen,
			int nColorPen) {
		super(nThisKind, nPenWidth, nTypePen, nColorPen);
	}


}
