/*
 * Hands the views of one document thumbnail item to a listener: its container, frame, lower
 * layout, image and text.
 */
package renmelio.sdk.listener;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface ITBUIDocBrowseThumbnailItemListener {
	void returnThumbnailItemView(View containView, FrameLayout frameLayout, RelativeLayout downRel, ImageView imageView, TextView textView);
}
