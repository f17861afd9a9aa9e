/*
 * Stand-in for XRichText (com.sendtion.xrichtext), which no registry serves: an editor (a ScrollView) holding a
 * column of blocks in order, text blocks (EditText) and image blocks (the image of a local path or URL, loaded
 * with Glide, with a delete control). It starts with one empty text block. buildEditData gives the blocks in order,
 * leaving out empty text blocks.
 */
package com.sendtion.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends ScrollView {

    /** One block: text (inputStr) or image (imagePath); the other field is null. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    public interface OnRtImageClickListener {
        void onRtImageClick(View view, String imagePath);
    }

    private final LinearLayout allLayout;
    private EditText lastFocusEdit;
    private OnRtImageDeleteListener onRtImageDeleteListener;
    private OnRtImageClickListener onRtImageClickListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        allLayout.setPadding(dp(15), dp(10), dp(15), dp(10));
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        allLayout.addView(createEditText("", "请输入内容"));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        this.onRtImageDeleteListener = listener;
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        this.onRtImageClickListener = listener;
    }

    /** Removes every block. */
    public void clearAllLayout() {
        allLayout.removeAllViews();
        lastFocusEdit = null;
    }

    /** The number of blocks, i.e. the index that appends. */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = createEditText(text, "");
        allLayout.addView(editText, index);
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        allLayout.addView(createImageBlock(imagePath), index);
    }

    /**
     * Inserts an image block at the cursor of the text block last focused (its text is split there), or at the
     * end when none was focused, followed by a text block for what comes after. width is not needed: images take the editor's width.
     */
    public void insertImage(String imagePath, int width) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        int index;
        CharSequence after = "";
        if (lastFocusEdit != null && lastFocusEdit.getParent() == allLayout) {
            Editable text = lastFocusEdit.getText();
            int selection = lastFocusEdit.getSelectionStart();
            int cursor = selection < 0 ? text.length() : Math.min(selection, text.length());
            after = text.subSequence(cursor, text.length()).toString();
            lastFocusEdit.setText(text.subSequence(0, cursor).toString());
            index = allLayout.indexOfChild(lastFocusEdit) + 1;
        } else {
            index = allLayout.getChildCount();
        }
        addImageViewAtIndex(index, imagePath);
        EditText next = createEditText(after, "");
        allLayout.addView(next, index + 1);
        next.requestFocus();
        next.setSelection(0);
        lastFocusEdit = next;
    }

    /** The blocks in order; empty text blocks are left out. */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View block = allLayout.getChildAt(i);
            EditData data = new EditData();
            if (block instanceof EditText) {
                String text = ((EditText) block).getText().toString();
                if (text.isEmpty()) {
                    continue;
                }
                data.inputStr = text;
            } else {
                data.imagePath = (String) block.getTag();
            }
            dataList.add(data);
        }
        return dataList;
    }

    private EditText createEditText(CharSequence text, String hint) {
        final EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHint(hint);
        editText.setPadding(0, dp(4), 0, dp(4));
        editText.setText(text);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        return editText;
    }

    private View createImageBlock(final String imagePath) {
        final FrameLayout block = new FrameLayout(getContext());
        block.setTag(imagePath);
        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blockParams.topMargin = dp(5);
        blockParams.bottomMargin = dp(5);
        block.setLayoutParams(blockParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMinimumHeight(dp(60));
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtImageClickListener != null) {
                    onRtImageClickListener.onRtImageClick(v, imagePath);
                }
            }
        });
        block.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).load(imagePath).into(imageView);

        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        delete.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setColor(0x99000000);
        deleteBackground.setCornerRadius(dp(4));
        delete.setBackground(deleteBackground);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageBlock(block);
                if (onRtImageDeleteListener != null) {
                    onRtImageDeleteListener.onRtImageDelete(imagePath);
                }
            }
        });
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        deleteParams.setMargins(0, dp(6), dp(6), 0);
        block.addView(delete, deleteParams);
        return block;
    }

    /** Removes an image block; the text blocks around it become one. */
    private void removeImageBlock(View block) {
        int index = allLayout.indexOfChild(block);
        allLayout.removeView(block);
        View before = allLayout.getChildAt(index - 1);
        View after = allLayout.getChildAt(index);
        if (before instanceof EditText && after instanceof EditText) {
            EditText first = (EditText) before;
            int cursor = first.getText().length();
            first.append(((EditText) after).getText());
            allLayout.removeView(after);
            first.requestFocus();
            first.setSelection(cursor);
            lastFocusEdit = first;
        }
    }
}
