package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * Holds the snap words over the picture, one SnapWordsItemView each. A word is dragged up and
 * down with one finger; touching it shows its delete button, and a double tap hands it to the
 * edit listener.
 */
public class SnapWordsView extends FrameLayout {

    public interface OnEditSnapWordListener {
        void onEditSnapWord(TextView textView);
    }

    public interface OnRemoveSnapWordListener {
        void onRemoveSnapWord();
    }

    public interface EditListener {
        void onEdit(TextView textView);
    }

    private OnEditSnapWordListener editSnapWordListener;
    private OnRemoveSnapWordListener removeSnapListener;
    private SnapWordsItemView dragItem;
    private float lastY;

    /**
     * The edit listener is looked up at each call, so it may be set after words have been added.
     */
    private final EditListener editListener = new EditListener() {
        @Override
        public void onEdit(TextView textView) {
            if (editSnapWordListener != null) {
                editSnapWordListener.onEditSnapWord(textView);
            }
        }
    };

    public SnapWordsView(Context context) {
        super(context);
    }

    public SnapWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditSnapWordListener(OnEditSnapWordListener listener) {
        editSnapWordListener = listener;
    }

    public void setRemoveSnapListener(OnRemoveSnapWordListener listener) {
        removeSnapListener = listener;
    }

    /**
     * Adds a word across the middle of the picture and selects it.
     */
    public void addWord(CharSequence text) {
        final SnapWordsItemView item = new SnapWordsItemView(getContext());
        item.getTextView().setText(text);
        item.setOnEditListener(editListener);
        item.getImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Released before removal, and the remove listener is told only after the word has
                // gone.
                item.release();
                removeView(item);
                if (removeSnapListener != null) {
                    removeSnapListener.onRemoveSnapWord();
                }
            }
        });
        // As high as the 45dp label and the delete icon over it: a RelativeLayout with a child
        // aligned to its bottom would otherwise take the whole height.
        int height = CameraUtils.dpToPx(getContext(), 45) + item.getImageView().getDrawable().getIntrinsicHeight();
        // CENTER_VERTICAL sets only the first place. Dragging moves the word with setY.
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER_VERTICAL));
        select(item);
    }

    public void clear() {
        // Every child is assumed to be a SnapWordsItemView.
        for (int i = 0; i < getChildCount(); i++) {
            ((SnapWordsItemView) getChildAt(i)).release();
        }
        removeAllViews();
    }

    private void select(SnapWordsItemView item) {
        for (int i = 0; i < getChildCount(); i++) {
            SnapWordsItemView child = (SnapWordsItemView) getChildAt(i);
            if (child == item) {
                child.showDeleteButton();
            } else {
                child.hideDeleteButton();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragItem = null;
                Rect rect = new Rect();
                // The last child is drawn on top, so it is the first one hit.
                for (int i = getChildCount() - 1; i >= 0 && dragItem == null; i--) {
                    getChildAt(i).getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        dragItem = (SnapWordsItemView) getChildAt(i);
                    }
                }
                // A miss passes null, which hides every delete button.
                select(dragItem);
                lastY = event.getY();
                // On a miss the view declines the gesture, so touches beside the words reach the
                // views below.
                return dragItem != null;
            case MotionEvent.ACTION_MOVE:
                if (dragItem != null) {
                    // Kept inside this view: the item's top stays at or below 0 and its bottom at
                    // or above the view's height.
                    float dy = event.getY() - lastY;
                    // Example: in a 1000 px view a 200 px word's top stays in 0..800. A word
                    // taller than the view is pinned to top 0.
                    float top = Math.max(0, Math.min(getHeight() - dragItem.getHeight(), dragItem.getY() + dy));
                    dragItem.setY(top);
                    lastY = event.getY();
                }
                return true;
            default:
                // Up and cancel end the drag, and so does a second finger (ACTION_POINTER_DOWN).
                dragItem = null;
                return true;
        }
    }
}
