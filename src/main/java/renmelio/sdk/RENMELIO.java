/*
 * Single entry point of the SDK: one instance, built when the class loads, creates a
 * TBUIConfModuleKitImpl, and the getters hand out module interfaces taken from it, some directly
 * and some through its getAntUIModuleKit. init parses a JSON string for two credentials,
 * configures the global ImageLoader and passes the context and credentials on to the module kit.
 */
package renmelio.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.sdk.impl.TBUIConfModuleKitImpl;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoScanerModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

public final class RENMELIO {
    /**
     * 构造函数 负责构造其他模块的对象
     */
    private RENMELIO() {
        // Instance field initializers, including the null default of mtbExportDelegate and the
        // logger, run before this body, so the delegate assigned here is kept and LOG is ready for
        // the next line.
        mtbExportDelegate = new TBUIConfModuleKitImpl();
        Log.d("RENMELIO", "sdk verison=" + getVersion());
        this.LOG.debug("sdk verison=" + getVersion());
    }

    /**
     * Returns the instance built during class loading, so it is not null once the class is loaded.
     */
    public static RENMELIO getInstance() {
        return mInstance;
    }

    /**
     * Returns 0 in every case, even when the JSON is malformed or a credential is missing.
     */
    public int init(final Context context, String parsonJson) {
        this.LOG.debug("init");
        String appKey = null;
        String appPwd = null;
        try {
            JSONObject jsonObj = new JSONObject(parsonJson);
            // Keys other than appKey and appPwd are only logged; a JSONException ends parsing and
            // keeps whatever was read before it, so both values may still be null when they reach
            // setAppkey.
            Iterator it = jsonObj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.equals("appKey")) {
                    appKey = jsonObj.getString(key);
                } else if (key.equals("appPwd")) {
                    appPwd = jsonObj.getString(key);
                } else {
                    this.LOG.error("init,parsonJson,key:" + key);
                }
            }
        } catch (JSONException e) {
            this.LOG.error("init,parsonJson, fail");
            e.printStackTrace();
        }

        // Only chooses which message to log; both branches continue the same way.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appPwd)) {
            this.LOG.error("init, unsafe mode for sdk,do u want to change");
        } else {
            this.LOG.debug("init, safe mode for sdk");
        }

        // 可以在此处初始化界面的ImageLoader 不需要则不用初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The configuration uses thread priority 3, keeps one size per image in memory, names disk
        // files by MD5 and processes tasks last-in-first-out, so the most recently requested
        // images load first.
        ImageLoader.getInstance().init(config);

        ((TBUIConfModuleKitImpl) this.mtbExportDelegate).setAppkey(context, appKey, appPwd);
        return 0;
    }

    /**
     * 获取SDK版本信息 只负责直接返回版本信息 不涉及任何赋值操作
     *
     * @return 格式: 1.0.0.0.8
     */
    public final String getVersion() {
        return "1.0.0.0.8" ;
    }

    /**
     * 获取控制模块接口，进行设备及相关模块管理
     *
     * @return ITBUIConfModuleKit对象
     */
    public ITBUIConfModuleKit getConfUIModuleKit() {
        return mtbExportDelegate;
    }

    /**
     * 获取视频模块接口，进行视频管理
     *
     * @return ITBUIVideoModuleKit对象
     */
    public ITBUIVideoModuleKit getVideoModuleKit() {
        // Each getter asks the delegate again on every call instead of caching the returned kit.
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getVideoModuleKit();
    }

    /**
     * 获取音频模块接口，进行音频管理
     *
     * @return ITBAudioModuleKit对象
     */
    public ITBAudioModuleKit getAudioModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAudioModuleKit();
    }

    public ITBUIConfSetMainModuleKit getConfSetMainModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getConfSetMainModuleKit();
    }

    public ITBUIConfUserListModuleKit getConfUserListModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getConfUserListModuleKit();
    }

    public ITBUIWBModuleKit getWBUIModuleKit() {
        // The whiteboard, DS, AS, document browse and Ant toolbar kits all come through the
        // delegate's getAntUIModuleKit.
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAntUIModuleKit().getWbUIModuleKit();
    }

    public ITBUIConfToolbarModuleKit getConfToolbarModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getConfToolbarModuleKit();
    }

    public ITBUIDSModuleKit getDSModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAntUIModuleKit().getDsUIModuleKit();
    }

    public ITBUIASModuleKit getASModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAntUIModuleKit().getAsUIModuleKit();
    }

    public ITBUIVideoScanerModuleKit getVideoScanerModuleKit() {
        return null;
    }

    public ITBUIDocBrowseModuleKit getDocBrowseModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAntUIModuleKit().getDocBrowseModuleKit();
    }

    public ITBUIAntToolbarModuleKit getAntToolbarModuleKit() {
        return ((TBUIConfModuleKitImpl) this.mtbExportDelegate).getAntUIModuleKit().getAntToolbarModuleKit();
    }

    /**
     * 模块接口对象
     */
    private ITBUIConfModuleKit mtbExportDelegate = null;
    /**
     * Created during class loading, so the constructor and its version log run once per class
     * loader, before getInstance can return anything.
     */
    private static RENMELIO mInstance = new RENMELIO();

    /**
     * 取得记录日志的对象
     */
    private Logger LOG = LoggerFactory.getLogger(RENMELIO.class);

}
