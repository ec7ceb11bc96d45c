/*
 * Builds one caption item: a full-width, 45 dp, single-line white label pinned to the bottom, and
 * a delete icon aligned right just above it that starts hidden. A double tap on the label hands
 * the TextView to the EditListener, and release detaches the touch handler.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.R;

public class SnapWordsItemView extends RelativeLayout {
    private TextView textView;
    private ImageView deleteImage;
    private SnapWordsView.EditListener editListener;
    private DoubleTapListener touchListener = null;


    public SnapWordsItemView(Context context) {
        super(context);

        touchListener = new DoubleTapListener();

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundColor(context.getResources().getColor(R.color.snap_words_background));
        textView.setSingleLine(true);

        deleteImage = new ImageView(context);
        deleteImage.setImageResource(R.drawable.sticker_del);

        addView(textView);
        addView(deleteImage);

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, CameraUtils.dpToPx(context,45));
        textParams.addRule(ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(textParams);

        // addView gave the icon default RelativeLayout params, so this cast holds; fetching them
        // before addView would return null.
        LayoutParams deleteParams = (LayoutParams)deleteImage.getLayoutParams();
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        // The rule needs the label to have an id.
        textView.setId(R.id.label);
        deleteParams.addRule(ABOVE, textView.getId());
        deleteImage.setLayoutParams(deleteParams);
        // GONE, rather than INVISIBLE, keeps the hidden icon from taking layout space.
        deleteImage.setVisibility(GONE);

        textView.setOnTouchListener(touchListener);
    }

    /**
     * Must be set before a double tap, since the touch handler calls onEdit without a null check.
     */
    public void setOnEditListener(SnapWordsView.EditListener listener){
        this.editListener = listener;
    }

    public TextView getTextView(){
        return textView;
    }

    public ImageView getImageView(){
        return deleteImage;
    }

    public void showDeleteButton(){
         deleteImage.setVisibility(VISIBLE);
    }

    public void hideDeleteButton(){
         deleteImage.setVisibility(GONE);
    }

    /**
     * Only the label's touch handler is removed; the edit listener stays set.
     */
    public void release(){
        if (textView != null) {
            textView.setOnTouchListener(null);
        }
        touchListener = null;
    }
    /**
     * Counts ACTION_DOWN events on the label. Every second press resets the count, and onEdit
     * fires only when that press came less than 500 ms after the first; a later press starts a
     * new pair instead.
     */
    class DoubleTapListener implements OnTouchListener{

        int tapCount = 0;
        int firstTapTime = 0;
        int secondTapTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                tapCount++;
                // Times are milliseconds truncated to int; subtracting two such values still gives
                // the right gap for short intervals because int arithmetic wraps.
                if(tapCount == 2 && (int) System.currentTimeMillis() - firstTapTime >= 500){
                    tapCount = 1;
                }
                if(tapCount == 1){
                    firstTapTime = (int) System.currentTimeMillis();
                }else if(tapCount == 2){
                    secondTapTime = (int) System.currentTimeMillis();
                    // Example: a first press at 1000 and a second at 1300 give 300, so onEdit
                    // fires; a second press at 1700 would already have been turned into a new
                    // first press above.
                    if(secondTapTime - firstTapTime < 500){
                        editListener.onEdit(textView);
                    }
                    //reset
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }

            // Returning false leaves the event unconsumed, so the TextView's own touch handling
            // still runs.
            return false;
        }
    }
}
