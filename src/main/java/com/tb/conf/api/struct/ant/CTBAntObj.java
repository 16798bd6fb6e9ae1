/*
 * Holds one annotation stroke as a plain record. The four-argument constructor sets kind, pen
 * width, pen type and colour. The full constructor chains to it, then assigns every other field as
 * given, keeping the passed Point, Rect, tbSize and list objects themselves rather than copies.
 */
package com.tb.conf.api.struct.ant;

import android.graphics.Point;
import android.graphics.Rect;

import com.tb.conf.api.struct.tbSize;

import java.util.ArrayList;

/**
 * One annotation object (pen, eraser, highlighter or arrow stroke). Points are in document units
 * (1440 per inch); nColorPen is a Windows COLORREF.
 */
public class CTBAntObj {
	/** 0 浏览, 1 画笔, 4 橡皮, 5 文字, 6 箭头, 7 高亮笔 */
	public int nThisKind;
	public int nPenWidth;
	public int nTypePen;
	public int nColorPen;
	public Point ptCur;
	public int nExtensionFlag;
	/** 远端创建序号, 0 表示尚未创建 */
	public int nRemoteCreateIndex;
	public int nCreateTickCount;
	public short sUid;
	public Point ptLast;
	public Rect rcInvalidate;
	public Rect rcMoveingInvalidate;
	public tbSize sizeOptimize;
	public ArrayList<CPointTrack> pointList;
	public String szDisplayname;

	/**
	 * Leaves every field at its default, null or zero, so callers fill the public fields directly.
	 */
	public CTBAntObj() {
	}

	public CTBAntObj(int nThisKind, int nPenWidth,
			int nTypePen, int nColorPen, Point ptCur, int nExtensionFlag,
			int nRemoteCreateIndex, int nCreateTickCount, short sUid,
			Point ptLast, Rect rcInvalidate, Rect rcMoveingInvalidate,
			tbSize sizeOptimize, ArrayList<CPointTrack> pointList, String szDisplayname) {
		// Chaining keeps the four pen fields set in one place for both constructors.
		this(nThisKind, nPenWidth, nTypePen, nColorPen);
		this.ptCur = ptCur;
		this.nExtensionFlag = nExtensionFlag;
		this.nRemoteCreateIndex = nRemoteCreateIndex;
		this.nCreateTickCount = nCreateTickCount;
		this.sUid = sUid;
		this.ptLast = ptLast;
		this.rcInvalidate = rcInvalidate;
		this.rcMoveingInvalidate = rcMoveingInvalidate;
		this.sizeOptimize = sizeOptimize;
		this.pointList = pointList;
		this.szDisplayname = szDisplayname;
	}

	/**
	 * Only the pen fields are set here; points, rectangles, the point list and the display name
	 * stay null.
	 */
	public CTBAntObj(int nThisKind, int nPenWidth, int nTypePen, int nColorPen) {
		this.nThisKind = nThisKind;
		this.nPenWidth = nPenWidth;
		this.nTypePen = nTypePen;
		this.nColorPen = nColorPen;
	}
}
