/*
 * Wires an annotation panel, the RENMELIO annotation toolbar module and a stroke color/width popup
 * together. The constructor sets the panel's bounce interpolator and close listener, registers a
 * module listener for toolbar item clicks, and builds the popup with swatch colors read from the
 * module. A pen-settings click toggles the popup; browse, pen and eraser clicks close it, and
 * browse also opens the document browser activity. A swatch or line-style tap sends a stroke color
 * or width index back to the module. destroyRes closes the popup and unregisters the module
 * listener.
 */
package tb.tbconfsdkuikit.module.doc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import tb.tbconfsdkuikit.R;
import tb.tbconfsdkuikit.module.doc.panel.TBPBounceInterpolator;
import tb.tbconfsdkuikit.module.doc.panel.TBPEasingType;
import tb.tbconfsdkuikit.module.doc.panel.TBPPanel;
import tb.tbconfsdkuikit.module.doc_browser.TBPConfDataBrowserActivity;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;

public class TBPAntToolBarManager {

    private final ITBUIAntToolbarModuleKit antToolbarModuleKit;
    private                TBPSegmentedPicker      mSegmentedPicker;
    private                Context           mContext;


    public TBPAntToolBarManager(TBPPanel panel) {
        this.mContext = panel.getContext();

        panel.setOnPanelListener(new PanelChangeListener());
        panel.setInterpolator(new TBPBounceInterpolator(TBPEasingType.Type.OUT));

        // Assigned before _setSegmentdPicker runs, because that method reads the swatch colors
        // from this kit.
        antToolbarModuleKit = RENMELIO.getInstance().getAntToolbarModuleKit();
        antToolbarModuleKit.setAntToolbarModuleKitListener(new AntToolbarModuleKitListener());

        _setSegmentdPicker(mContext);
    }

    public void destroyRes() {
        _dismissColorPopwnd();
        this.antToolbarModuleKit.setAntToolbarModuleKitListener(null);
    }

    private void _setSegmentdPicker(Context context) {
        mSegmentedPicker = new TBPSegmentedPicker(context, TBPSegmentedPicker.HORIZONTAL);
        // Color indexes match those used in _setColor: red 1, blue 2, black 3, yellow 4, green 5,
        // so each swatch shows the color it selects.
        mSegmentedPicker.setColorBlack(antToolbarModuleKit.getStrokeColor(3));
        mSegmentedPicker.setColorBlue(antToolbarModuleKit.getStrokeColor(2));
        mSegmentedPicker.setColorGreen(antToolbarModuleKit.getStrokeColor(5));
        mSegmentedPicker.setColorYellow(antToolbarModuleKit.getStrokeColor(4));
        mSegmentedPicker.setColorRed(antToolbarModuleKit.getStrokeColor(1));

        mSegmentedPicker.setOnActionItemClickListener(new TBPSegmentedPicker.OnActionItemClickListener() {
            @Override
            public void onItemClick(TBPSegmentedPicker source, View view) {
                _setColor(view);
            }
        });
    }

    /**
     * Maps the tapped view's id to a module call. The five swatches set stroke color indexes 1 to
     * 5, and the two line-style rows set stroke width 1 or 2. Any other id does nothing.
     */
    private void _setColor(View view) {
        ITBUIAntToolbarModuleKit antToolbarModuleKit = RENMELIO.getInstance().getAntToolbarModuleKit();
        if (view.getId() == R.id.toolbar_view_color_red) {
            antToolbarModuleKit.setStrokeColor(1);

        } else if (view.getId() == R.id.toolbar_view_color_blue_dark) {
            antToolbarModuleKit.setStrokeColor(2);

        } else if (view.getId() == R.id.toolbar_view_color_black) {
            antToolbarModuleKit.setStrokeColor(3);

        } else if (view.getId() == R.id.toolbar_view_color_yellow) {
            antToolbarModuleKit.setStrokeColor(4);

        } else if (view.getId() == R.id.toolbar_view_color_green_dark) {
            antToolbarModuleKit.setStrokeColor(5);

        } else if (view.getId() == R.id.toolbar_ll_line_style_one) {
            antToolbarModuleKit.setStrokeWidth(1);

        } else if (view.getId() == R.id.toolbar_ll_line_style_two) {
            antToolbarModuleKit.setStrokeWidth(2);
        }
    }

    /**
     * Toggles the popup: a second tap on pen-settings while it shows closes it.
     */
    private void _showColorPopwnd(View v) {
        if (mSegmentedPicker.isShow()) {
            mSegmentedPicker.dismiss();
        } else {
            mSegmentedPicker.showWnd(v);
        }
    }

    /**
     * Safe to call at any time; it does nothing unless the popup exists and is showing.
     */
    private void _dismissColorPopwnd() {
        if (mSegmentedPicker != null && mSegmentedPicker.isShow()) {
            mSegmentedPicker.dismiss();
        }
    }


    private class PanelChangeListener implements TBPPanel.OnPanelListener {
        @Override
        public void onPanelClosed(TBPPanel panel) {
            // Closing the panel also closes the popup, so it is not left floating over a hidden
            // toolbar.
            _dismissColorPopwnd();
        }

        @Override
        public void onPanelOpened(TBPPanel panel) {
        }
    }

    private class AntToolbarModuleKitListener implements ITBUIAntToolbarModuleKitListener {
        @Override
        public void ITBUIAntToolbarModuleKitListener_ItemClick(View v) {
            if (v.getId() == R.id.tb_item_id_browse_doc) {
                _dismissColorPopwnd();

                Intent intent = new Intent(mContext, TBPConfDataBrowserActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity, and mContext is whatever context the panel holds.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else if (v.getId() == R.id.tb_item_id_pen) {
                // Pen and eraser only close the popup here; the tool change itself is not handled
                // in this class.
                _dismissColorPopwnd();

            } else if (v.getId() == R.id.tb_item_id_penset) {
                _showColorPopwnd(v);

            } else if (v.getId() == R.id.tb_item_id_rubber) {
                _dismissColorPopwnd();

            }
        }

        @Override
        public void ITBUIAntToolbarModuleKitListener_ToolbarStatus(int antToolBarStatus) {
        }
    }

}
