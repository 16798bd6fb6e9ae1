/*
 * Hosts the conference document view inside a caller-supplied parent and connects it to the
 * RENMELIO whiteboard and conference modules. setDocParent inflates the container once, then moves
 * it between parents, skipping the work when the parent is unchanged. Each attach hands the
 * annotation content frame to the whiteboard module, registers a sync listener that reports
 * document count changes, and replaces the toolbar manager. The listener field is shared between
 * the setter and the sync callback, and the callback checks it for null.
 */
package tb.tbconfsdkuikit.module.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tb.tbconfsdkuikit.R;
import tb.tbconfsdkuikit.listener.doc.ITBPDocStateListener;
import tb.tbconfsdkuikit.module.doc.panel.TBPPanel;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.listener.ITBUIConfSYNCListener;

public class TBPDocKitImpl implements ITBPDocKit {

    private                View               rootView;
    private ITBPDocStateListener            listener;
    private                TBPAntToolBarManager antToolBarManager;


    @Override
    public void setDocParent(ViewGroup parentView) {
        // A view already exists, so it is moved: returns early when the parent is the same, and
        // otherwise detaches it from the old parent. A null parent only detaches.
        if (rootView != null) {
            ViewGroup parentOld = (ViewGroup) rootView.getParent();
            if (parentOld == parentView) {
                return;
            }
            if (parentOld != null){
                parentOld.removeView(rootView);
            }
            if (parentView == null) return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            // Inflated with attachToRoot false, so the addView below is the only place it is
            // attached.
            rootView = inflater.inflate(R.layout.tbp_document_container, parentView, false);
        }

        parentView.addView(rootView);
        // These ids are searched under parentView, which now contains rootView.
        FrameLayout annotateContent = (FrameLayout) parentView.findViewById(R.id.annotate_content);
        TBPPanel annotatePanel = (TBPPanel) parentView.findViewById(R.id.annotate_panel);

        /// 1 设置文档视图
        RENMELIO.getInstance().getWBUIModuleKit().setWhiteBoardViewParentView(annotateContent);

        /// 2 文档数量变更监听
        RENMELIO.getInstance().getConfUIModuleKit().setConfUISYNCListener(new MyConfSYNCListener());

        /// 3 批注工具条
        if (antToolBarManager != null) {
            // The old manager is destroyed before the new one is built, because its destroyRes
            // clears the module's toolbar listener. Doing it after would unregister the listener
            // the new manager just set.
            antToolBarManager.destroyRes();
        }
        antToolBarManager = new TBPAntToolBarManager(annotatePanel);
    }

    @Override
    public void setOnDocumentCountStateChangeListener(ITBPDocStateListener listener) {
        this.listener = listener;
    }

    @Override
    public int addNewWhiteBoardPage() {
        return RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
    }

    /**
     * Clears the SDK view and listener first, then takes the view from its parent and drops the
     * local references so a later setDocParent inflates a fresh view.
     */
    public void destroyRes() {
        RENMELIO.getInstance().getWBUIModuleKit().setWhiteBoardViewParentView(null);// 清除文档视图
        RENMELIO.getInstance().getConfUIModuleKit().setConfUISYNCListener(null);    // 清除文档数量回调

        if (antToolBarManager != null) {
            antToolBarManager.destroyRes();// 清除批注工具条的资源
        }

        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        listener = null;
        rootView = null;
        antToolBarManager = null;
    }

    /// 监听文档数量变更
    public class MyConfSYNCListener implements ITBUIConfSYNCListener {
        @Override
        public void TbConfNotification_showModule(int moduleType, boolean hasSynchr, boolean closeAllDocs) {
            // Only closeAllDocs is passed on; moduleType and hasSynchr are ignored. The null check
            // covers calls before a listener is set or after destroyRes.
            if (listener !=null)
                listener.OnDocumentCountStateChange(closeAllDocs);
        }
    }
}
