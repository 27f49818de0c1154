/*
 * A DialogFragment that shows a full-screen drawer with a title, optional title and expand icons,
 * and a comment field with clear and save actions. Appearance values can be set before the view
 * exists: each setter stores its value and touches a view only once that view is bound.
 * onCreateView replays the stored values after binding. A single tap on the root dismisses the
 * dialog and notifies the dismiss listener, while flings on the root or the drawer pass their
 * direction to updateViewHeight. Typing in the comment recolors the Clear label.
 */
package com.example.shiftuilib.custom_view_lib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;

import com.example.shiftuilib.R;

@SuppressWarnings("unused")
public class DrawerViewCommentULIB extends DialogFragment {

    // region Variables
    private int clWindow, clTitle, clSearchHint, clSearchText;
    /**
     * Applied to layDrawer; a null value leaves the layout's own background.
     */
    private Drawable drBackground;
    private Drawable drBackgroundExpanded;
    private Drawable drTitle;
    private Drawable drExpand;
    private Drawable drSearch;
    private Drawable drSearchBackground;

    private String titleText;
    private String commentText;
    private boolean isSearchPresent = true;

    /**
     * Reset to false on each onCreateView; updateViewHeight compares against it to ignore a
     * request for the state already held.
     */
    private boolean isExpanded;

    private EditText etComment;
    private Button btSave;
    private ImageView ivTitle, ivExpand;
    private TextView tvTitle, tvUpTo, tvClear;
    private RelativeLayout lComment;

    private ConstraintLayout layDrawer, layout_2;

    /**
     * Default is a no-op. btSave receives whatever listener this field holds when onCreateView
     * runs, so setBtSaveClickListener must be called before the view is created.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Read only when a tap dismisses the dialog, so it can be replaced at any time.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // endregion

    // region Lifecycle methods
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window, not the dialog's. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // requires API 23, hence the RequiresApi annotation.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // DialogFragment requires the style to be set before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.DialogDrawer);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, and the fragment's view is
        // added only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Status bar color takes effect only when the translucent flag is cleared and the window
        // draws system bar backgrounds.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogDrawer;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after the dialog exists. It makes the window full screen, pans instead of
            // resizing when the keyboard opens, and uses a transparent background so only the
            // inflated layout shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_drawer_view_comment_ulib_dialog, container, false);

        layDrawer = (ConstraintLayout) view.findViewById(R.id.lay_drawer_ulib);
        layout_2 = (ConstraintLayout) view.findViewById(R.id.container);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_drawer_ulib);
        ivTitle = view.findViewById(R.id.iv_title_icon_drawer_ulib);
        ivExpand = view.findViewById(R.id.iv_expand_icon_drawer_ulib);
        tvUpTo = view.findViewById(R.id.tv_up_to);
        tvClear = view.findViewById(R.id.tv_clear);
        lComment = view.findViewById(R.id.l_comment);
        etComment = view.findViewById(R.id.et_comment);
        btSave = view.findViewById(R.id.bt_save);

        isExpanded = false;

        // The root consumes every touch. Touches inside layDrawer are consumed first by
        // layDrawer's own listener below, so only taps outside the drawer reach this detector and
        // dismiss.
        GestureDetectorCompat gdc = new GestureDetectorCompat(getContext(), new DrawerViewCommentULIB.MyGestureLayoutListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gdc.onTouchEvent(event);
                return true;
            }
        });

        GestureDetectorCompat expandGDC = new GestureDetectorCompat(getContext(), new DrawerViewCommentULIB.MyGestureFlingListener());
        layDrawer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expandGDC.onTouchEvent(event);
                return true;
            }
        });

        tvClear.setOnClickListener(View -> {
            clickBtClear();
        });

        btSave.setOnClickListener(saveListener);

        // Tapping the comment area focuses the field and shows the keyboard. If the field holds
        // text the cursor moves to its end; for example "abc" puts the cursor at 3.
        lComment.setOnClickListener(v -> {
            etComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);

            if (!etComment.getText().toString().isEmpty())
                etComment.setSelection(etComment.getText().length());
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grey when empty, blue otherwise. This also fires for setText calls from
                // clickBtClear and setCommentText.
                if (s.length() == 0) {
                    btClearColor(R.color.grey);
                } else
                    btClearColor(R.color.blue);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Replays values stored before the views existed. A color of 0 and a null background or
        // expand drawable leave the layout defaults, while a null title drawable hides the title
        // icon.
        setClWindow(clWindow);
        setDrBackground(drBackground);

        setTitleText(titleText);
        setCommentText(commentText);

        setClTitle(clTitle);
        setDrTitle(drTitle);

        setDrExpand(drExpand);

        return view;
    }
    // endregion

    // region Getter and Setter methods
    public String getCommentText() {
        // Requires the view to exist, since etComment is bound only in onCreateView.
        return etComment.getText().toString();
    }

    public void clickBtClear() {
        etComment.setText("");
    }

    /**
     * Takes a color resource id, not a color value; onTextChanged passes R.color ids.
     */
    public void btClearColor(int color) {
        tvClear.setTextColor(getResources().getColor(color));
    }

    public void setBtSaveClickListener(View.OnClickListener listener) {
        this.saveListener = listener;
    }

    public void setDismissClickListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void updateViewHeight(boolean expand) {
        if (isExpanded == expand) {
            return;
        }
    }

    public void setClWindow(@ColorInt int color) {
        clWindow = color;
        // A value of 0 counts as unset, so a fully transparent color 0x00000000 is never applied.
        if (layout_2 != null && clWindow != 0)
            layout_2.setBackgroundColor(color);
    }

    public int getClTitle() {
        return clTitle;
    }

    public void setClTitle(@ColorInt int color) {
        clTitle = color;
        if (tvTitle != null && clTitle != 0)
            tvTitle.setTextColor(color);
    }

    public Drawable getDrBackground() {
        return drBackground;
    }

    public void setDrBackground(Drawable background) {
        this.drBackground = background;
        if (layDrawer != null && drBackground != null)
            layDrawer.setBackground(drBackground);
    }

    public Drawable getDrBackgroundExpanded() {
        return drBackgroundExpanded;
    }

    public void setDrBackgroundExpanded(Drawable background) {
        // Null is ignored and the previous drawable is kept.
        if (background != null)
            this.drBackgroundExpanded = background;
    }

    public Drawable getDrTitle() {
        return drTitle;
    }

    public void setDrTitle(@Nullable Drawable image) {
        this.drTitle = image;
        if (ivTitle == null)
            return;

        // A null image hides the icon. setDrExpand instead ignores null and keeps the previous
        // image.
        if (image == null)
            ivTitle.setVisibility(View.GONE);
        else {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageDrawable(image);
        }
    }

    public Drawable getDrExpand() {
        return drExpand;
    }

    public void setDrExpand(@Nullable Drawable image) {
        if (image == null)
            return;

        this.drExpand = image;
        if (ivExpand != null)
            ivExpand.setImageDrawable(image);
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String text) {
        this.titleText = text;
        if (tvTitle != null)
            tvTitle.setText(text);
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
        if (etComment != null)
            etComment.setText(commentText);
    }
    // endregion

    // region Interfaces
    class MyGestureLayoutListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Dismisses first, then notifies. The listener receives a new View built from the
            // context, not a view from this layout.
            DrawerViewCommentULIB.this.dismiss();
            dismissListener.onClick(new View(getContext()));

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Negative velocityY is an upward fling, which requests expansion (true); a downward
            // fling requests false.
            updateViewHeight(velocityY < 0);
            return true;
        }
    }

    class MyGestureFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            updateViewHeight(velocityY < 0);
            return true;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    // endregion
}
