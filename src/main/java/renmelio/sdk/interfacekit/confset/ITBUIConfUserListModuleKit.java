package renmelio.sdk.interfacekit.confset;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBUIConfUserListModuleKit {
	/** null when no user in the meeting has the uid */
	CTBUserEx userInfoByUid(short uid);
}
