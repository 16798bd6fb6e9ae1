/*
 * Full-screen activity that hosts the document browse module kit obtained from the RENMELIO
 * singleton. It hands the kit a content FrameLayout, registers itself for kit events and thumbnail
 * styling, then asks the kit to show the current document's pages. The kit drives the toolbar
 * through the listener callbacks (title, delete button visibility and state, the
 * direct-to-document button), while toolbar taps call back into the kit. The back button, the back
 * key and close requests all go through _finish, which detaches the listeners and releases the
 * kit's resources before finishing; onDestroy repeats that release.
 */
package tb.tbconfsdkuikit.module.doc_browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tb.tbconfsdkuikit.R;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class TBPConfDataBrowserActivity extends Activity implements ITBUIDocBrowseModuleKitListener,
																	ITBUIDocBrowseThumbnailItemListener {

	private ImageView					mivDirectToDoc = null;
	private ImageView 					mivDelete = null;
	private TextView 					mtvCurrentThumbnailPageTitle = null;
	private FrameLayout					mflContent = null;
	/**
	 * Mirrors whether the kit shows per-item delete buttons; it flips locally on each delete tap
	 * and is reset from the kit in onCurrentDocumentsDelPermissionChanged.
	 */
	private boolean						mbInDeletingState = false;
	private ITBUIDocBrowseModuleKit 	browseModuleKit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbp_conf_data_browser_activity);	
		
		mtvCurrentThumbnailPageTitle = (TextView) findViewById(R.id.tb_doc_browser_toolbar_title);
		mivDelete = (ImageView)findViewById(R.id.tb_conf_browser_toolbar_id_delete);
		mivDirectToDoc = (ImageView)findViewById(R.id.tb_conf_browser_toolbar_id_direct);
		mflContent = (FrameLayout) findViewById(R.id.conf_data_browser_content);

        browseModuleKit = RENMELIO.getInstance().getDocBrowseModuleKit();

		// Listeners are registered before showCurrentDocumentPages at the end of onCreate, so
		// callbacks raised while the pages are first shown can reach this activity.
		browseModuleKit.setDocsBrowseParentView(mflContent, 2);
        browseModuleKit.setDocBrowseModuleKitListener(this);
        browseModuleKit.setDocBrowseThumbnailItemListener(this);
		
		mivDirectToDoc.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 browseModuleKit.showAllDocuments();	
			 }
		});
		
		//监听删除文档的事件
		mivDelete.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // The icon is chosen from the state before the tap: leaving delete mode shows the
				 // close icon, entering it shows the open icon, and then the flag flips.
				 browseModuleKit.delDocuments();	
				 if(mbInDeletingState){
			    	 mivDelete.setBackgroundResource(R.drawable.tbp_ic_doc_browser_delete_state_close);
			     }else{
			    	 mivDelete.setBackgroundResource(R.drawable.tbp_ic_doc_browser_delete_state_open);
			     }
			     mbInDeletingState=!mbInDeletingState;
			 }
		});
		
		//返回按钮点击
        findViewById(R.id.tb_doc_browser_toolbar_back).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 _finish();
			 }
		});
        browseModuleKit.showCurrentDocumentPages();
	}
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Back is handled here through _finish and consumed; other keys keep the default handling
		 // and its return value.
		 boolean bretval = true;
		 
	     switch(keyCode){
             case KeyEvent.KEYCODE_BACK: {
            	 _finish();
                 break;
             }
             default:{
            	 bretval = super.onKeyDown(keyCode, event);
            	 break;
             }
	     }
	     return bretval;
	 }

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mbInDeletingState=false;
		_clearRes();
	}

	@Override
	public void returnThumbnailItemView(View containView, FrameLayout frameLayout, RelativeLayout downRel,
										ImageView imageView, TextView textView){
		 // Applied to each thumbnail item the kit builds: 15 sp text limited to two lines, and a
		 // grid item background on the lower layout.
		 textView.setTextSize(15);
		 textView.setMaxLines(2);
		 downRel.setBackgroundResource(R.drawable.tb_doc_browser_gridview_item_bg);
	}

	@Override
	public void onCurrentThumbnailPageTitleChange(String title){
		mtvCurrentThumbnailPageTitle.setText(title);
	}

	@Override
	public void onCurrentDocumentsDelPermissionChanged(boolean isCurrentDocumentsDelPermission,
													   boolean isItemDelButtonShow){
		if(isCurrentDocumentsDelPermission){
			mivDelete.setVisibility(View.VISIBLE);
		}else{
			mivDelete.setVisibility(View.GONE);
		}
		if(isItemDelButtonShow){
			mivDelete.setBackgroundResource(R.drawable.tbp_ic_doc_browser_delete_state_open);
		}else{
			mivDelete.setBackgroundResource(R.drawable.tbp_ic_doc_browser_delete_state_close);
		}
		mbInDeletingState = isItemDelButtonShow;
	}

	@Override
	public void onCurrentDocumentContainerChanged(int container){
		// A container value of 0 hides the button that calls showAllDocuments; any other value
		// shows it.
		if(container == 0){
			mivDirectToDoc.setVisibility(View.GONE);
		}else{
			mivDirectToDoc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCloseDocBrowse(int nReason) {
		switch (nReason){
			// Reasons 1 and 2 close the activity; any other reason leaves it open.
			case 1:
			case 2:{
				_finish();
				break;
			}
			default:
				break;
		}
	}
	
	private void _finish() {
        _clearRes();
        finish();
    }
	
	private void _clearRes() {

		// The kit is fetched again from the singleton rather than read from the field, then cast
		// to TBUIDocBrowseModuleKitImpl for destroyRes, so a kit of any other type would throw
		// ClassCastException.
		browseModuleKit = RENMELIO.getInstance().getDocBrowseModuleKit();
        browseModuleKit.setDocBrowseModuleKitListener(null);
        browseModuleKit.setDocBrowseThumbnailItemListener(null);

        ((TBUIDocBrowseModuleKitImpl)browseModuleKit).destroyRes();
	}
}
