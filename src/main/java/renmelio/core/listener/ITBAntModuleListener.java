/*
 * Callbacks for Ant content, each returning a boolean. Documents are identified by module and
 * docId and pages also by pageId; the other events cover clearing a page, strokes on a page, doc
 * and WB background pictures, and the status, start, stop and video size of AS and scanner video.
 * TBUIDocBrowseModuleKitImpl has matching onAnt methods for the document, page and
 * background-picture events, which it forwards to its grids.
 */
package renmelio.core.listener;

import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

public interface ITBAntModuleListener {
	boolean TbAntSink_OnAntDocAdd(int module, int docId);

	boolean TbAntSink_OnAntDocDel(int module, int docId);

	boolean TbAntSink_OnAntPageAdd(int module, int docId, int pageId);

	boolean TbAntSink_OnAntPageDel(int module, int docId, int pageId);

	boolean TbAntSink_OnAntPageClearscreen(int module, int docId, int pageId);

	/**
	 * Only the add receives a CTBAntObjText; modify and delete receive a CTBAntObj.
	 */
	boolean TbAntSink_OnAntStrokeAdd(int module, int docId, int pageId, CTBAntObjText stroke);

	boolean TbAntSink_OnAntStrokeModify(int module, int docId, int pageId, CTBAntObj stroke);

	boolean TbAntSink_OnAntStrokeDel(int module, int docId, int pageId, CTBAntObj stroke);

	/**
	 * Only the add carries a file path; the delete receives the info alone.
	 */
	boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo info, String pszFilePath);

	boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo info);

	boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo info);

	boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo info);

	boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo info);

	boolean TbAntSink_OnAsAntStatusChanged(boolean bAntStatus);

	boolean TbAntSink_OnAsAntStartPlayVideo();

	boolean TbAntSink_OnAsAntStopPlayVideo();

	boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height);

	boolean TbAntSink_OnAsAntASContentPartialHiding();

	boolean TbAntSink_OnScanerVideoStartPlayVideo(short uid, int nChannelId);

	boolean TbAntSink_OnScanerVideoStopPlayVideo(short uid, int nChannelId);

	boolean TbAntSink_OnScanerVideoDataSizeChange(int width, int height);
}
