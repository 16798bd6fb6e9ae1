/*
 * Callbacks for meeting status changes, with a start timestamp, and for call roll start and stop.
 */
package renmelio.core.listener;

public interface ITBEDUModuleListener {
	boolean TbConfEduEv_OnRecvModifyMtgStatus(int ecs_old, int ecs_new, long nTimestampStart);

	boolean TbConfEduEv_OnRecvCallRollStart(short uidInitiator, int nDuration);

	boolean TbConfEduEv_OnRecvCallRollStop(short uidInitiator);
}
