package renmelio.core.confcontrol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tb.conf.api.TBConfMgr;
import com.tb.webservice.struct.conf.ConfBaseDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.JoinConfReturnDTO;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.listener.ITBVideoModuleListener;
import renmelio.sdk.interfacekit.TBUIConfMacro;
import renmelio.sdk.listener.ITBUIConfModuleListener;

/**
 * Owns the one conference manager of the SDK and the init parameters. The manager's sink reaches
 * back to it through setConfApi.
 */
public class ConfApi {
	/** a mobile client, as CTBUserEx.IsMobileClient counts them */
	private static final short CLIENT_TYPE = 3;
	/** result reported when the site cannot be reached */
	private static final int SITE_UNREACHABLE = 10001;

	private TBConfMgr mTbConfMgr = null;
	private ConfInitModule mConfInitModule = null;
	private boolean mbModuleInit = false;

	/**
	 * Gets the site's reply on the main looper; xml is null when the post failed.
	 */
	private interface SiteReply {
		void onReply(String xml);
	}

	public ConfApi(String logFilePath) {
		mConfInitModule = new ConfInitModule();
		mTbConfMgr = new TBConfMgr();
		// setConfApi comes before ConfInit, so the manager already holds this object when it
		// initialises.
		mTbConfMgr.setConfApi(this);
		mTbConfMgr.ConfInit(logFilePath);
	}

	public TBConfMgr getTbConfMgr() {
		return mTbConfMgr;
	}

	/** The sink's listeners; EDU events have none. */
	public void registerSinkListeners(ITBConfModuleListener conf, ITBUserListModuleListener user,
			ITBAudioModuleListener audio, ITBVideoModuleListener video, ITBAntModuleListener ant) {
		mTbConfMgr.setOnConfSinkListener(conf);
		mTbConfMgr.setUserEventListener(user);
		mTbConfMgr.setAudioSinkListener(audio);
		mTbConfMgr.setVideoSinkListener(video);
		mTbConfMgr.setAntSinkListener(ant);
	}

	/**
	 * @return 0 new, 1 already created, 2 bad JSON (the module stays uncreated)
	 */
	public int initModule(String json) {
		// While created, a second init is refused with the status error, 1 in the doc above.
		if (mbModuleInit)
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		int nRet = mConfInitModule.initConfModule(json);
		// Only a successful init marks the module created; after a failure init can be tried
		// again.
		mbModuleInit = (nRet == TBUIConfMacro.ERETURNCODE_OK);
		return nRet;
	}

	public int unInitModule() {
		mConfInitModule.unInitModule();
		// Reports success whatever unInitModule did.
		mbModuleInit = false;
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	/**
	 * Asks the site for a new meeting ({"meetingPassword","displayName","username","meetingTopic"}).
	 * The answer reaches the listener on the main looper as OnMeetingCreated(result, error,
	 * {"meetingId","meetingPassword","username"}).
	 */
	public int createConf(String json, final ITBUIConfModuleListener listener) {
		if (!mbModuleInit)
			return TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
		final CreateConfInfo info;
		try {
			JSONObject cmd = new JSONObject(json);
			info = new CreateConfInfo(mConfInitModule.siteName, _siteUrl(), cmd.optString("username"),
					cmd.optString("displayName"), cmd.optString("meetingTopic"), cmd.optString("meetingPassword"));
		} catch (JSONException e) {
			return TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		}
		_postToSite("createConf", info, new SiteReply() {
			@Override
			public void onReply(String xml) {
				// A failed post is reported with SITE_UNREACHABLE, in the same way as a site
				// error.
				CreateConfReturnDTO reply = (xml == null) ? new CreateConfReturnDTO(SITE_UNREACHABLE, "site unreachable")
						: new CreateConfReturnDTO().formatFromXml(xml);
				JSONObject confInfo = new JSONObject();
				try {
					// Only meetingId comes from the site; the password and user name are echoed
					// from the request.
					confInfo.put("meetingId", reply.meetingId);
					confInfo.put("meetingPassword", info.meetingPwd);
					confInfo.put("username", info.userName);
				} catch (JSONException e) {
					// A failed put only drops that key; the listener is still told.
					Log.e("ConfApi", "createConf:" + e.getLocalizedMessage());
				}
				// The listener may be null; the request is still sent.
				if (listener != null)
					listener.TbConfNotification_OnMeetingCreated(reply.getResult(), reply.getError(), confInfo.toString());
			}
		});
		// OK means only that the request was started.
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	/**
	 * Asks the site to join a meeting ({"meetingId","meetingPassword","displayName","username"}); the
	 * meetingConfig it answers goes to ConfJoin, whose events the sink reports. A refusal reaches the
	 * listener on the main looper as OnMeetingJoined(result, error, false).
	 */
	public int joinConf(String json, final ITBUIConfModuleListener listener) {
		if (!mbModuleInit)
			return TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
		JoinConfDTO info;
		try {
			JSONObject cmd = new JSONObject(json);
			info = new JoinConfDTO(mConfInitModule.siteName, _siteUrl(), cmd.optString("username"),
					cmd.optString("meetingId"), cmd.optString("meetingPassword"), cmd.optString("displayName"));
		} catch (JSONException e) {
			return TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		}
		_postToSite("joinConf", info, new SiteReply() {
			@Override
			public void onReply(String xml) {
				JoinConfReturnDTO reply = (xml == null) ? new JoinConfReturnDTO(SITE_UNREACHABLE, "site unreachable")
						: new JoinConfReturnDTO().formatFromXml(xml);
				int nRet = reply.getResult();
				// Only a site success goes on to ConfJoin; a nonzero ConfJoin return is reported
				// like a refusal, with the site's error text.
				if (nRet == 0)
					nRet = mTbConfMgr.ConfJoin(CLIENT_TYPE, reply.getCmdLineJson());
				if (nRet != 0 && listener != null)
					listener.TbConfNotification_OnMeetingJoined(nRet, reply.getError(), false);
			}
		});
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	private String _siteUrl() {
		return "http://" + mConfInitModule.siteName + "/component.php";
	}

	/**
	 * Posts cmd and the request's public fields as a form on a background thread; the reply, or
	 * null when the site cannot be reached, is handed on on the main looper.
	 */
	private void _postToSite(final String cmd, final ConfBaseDTO request, final SiteReply reply) {
		// The handler is bound to the main looper, so replies land on the UI thread whichever
		// thread calls.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String xml = null;
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("cmd", cmd));
					// getFields lists public fields only, inherited ones included, so non-public
					// fields never reach the form.
					for (Field field : request.getClass().getFields()) {
						Object value = field.get(request);
						// Static fields and null values are left out; every other value is sent as
						// its String.valueOf.
						if (!Modifier.isStatic(field.getModifiers()) && value != null)
							form.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
					}
					HttpPost post = new HttpPost(request.siteUrl);
					// Sent as UTF-8, so non-ASCII names arrive intact.
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					// A new client for each request.
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(post);
					// Any response body is passed on, whatever the status; only an exception
					// leaves xml null.
					xml = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					Log.e("ConfApi", cmd + ":" + e.getLocalizedMessage());
				}
				// A final copy, as the inner Runnable requires.
				final String answer = xml;
				handler.post(new Runnable() {
					@Override
					public void run() {
						reply.onReply(answer);
					}
				});
			}
		}).start();
	}
}
