/*
 * Hosts a dialog on a transparent AbsoluteLayout, into which setContentView(int) inflates a layout
 * at an explicit position and adds a close button over its top-right corner. A click on the close
 * button hides or dismisses the dialog depending on hideOnly, then hides the keyboard. A click on
 * the bare background only hides the keyboard.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrenix.autoscanner.BaseActivity;
import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.utils.ApplicationUtils;

public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * IDs set by hand on the two views this class creates, so that onClick can tell them apart.
     */
    private final int CANCEL_BTN = 1;
    private final int BACKGROUND_VIEW = 2;

    private BaseActivity activity;
    private AbsoluteLayout view;
    private View contentView;
    private int width, height, screenWidth, screenHeight;
    /**
     * When true, the close button hides the dialog instead of dismissing it, so bringToFront can
     * show the same instance again.
     */
    private boolean hideOnly;

    public CustomDialog(BaseActivity ctx) {
        super(ctx, R.style.Theme_Dialog);
        activity = ctx;
        init();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                System.out.println("CustomDialog.onDismiss");
            }
        });
    }

    private void init() {
        view = new AbsoluteLayout(activity);
        view.setId(BACKGROUND_VIEW);
        view.setOnClickListener(this);
        view.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        // Installs the container once; later calls to setContentView(int) only replace its
        // children.
        super.setContentView(view);
        screenWidth = ApplicationUtils.Companion.getScreenWidth();
        screenHeight = ApplicationUtils.Companion.getScreenHeight();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Removes any earlier layout and close button, so each call starts fresh.
        view.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutResID, null, false);
        contentView.setBackgroundColor(activity.getResources().getColor(R.color.dialog_background));
        int p = ApplicationUtils.Companion.dp2px(20);
        contentView.setPadding(p, p, p, p);

        // The size comes from the layout's minimum width and height, so a layout with no minimums
        // gets 0.
        width = contentView.getMinimumWidth();
        height = contentView.getMinimumHeight();

        // For example, with screenWidth 1080 and a minimum width of 900, px is 90; the content
        // goes at x 90 and y 30 dp, with width 900-90=810.
        int px = (screenWidth - width) / 2;
        int py = ApplicationUtils.Companion.dp2px(30);

        view.addView(contentView, new AbsoluteLayout.LayoutParams(width - px, height, px, py));

        //add cancel button
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setId(CANCEL_BTN);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.ic_deleteimg);
        RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(ApplicationUtils.Companion.dp2px(38), ApplicationUtils.Companion.dp2px(38));
        imgLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(imageView, imgLP);

        // The 40 dp button is centred on the point (width, py). If dp2px(40) is 120 and width is
        // 900, then x = 900-60 = 840 and y = py-60.
        int dw = ApplicationUtils.Companion.dp2px(40);
        int dx = width - dw / 2;
        view.addView(relativeLayout,
                new AbsoluteLayout.LayoutParams(dw, dw, dx, (int) (py - dw / 2.0))
        );
        relativeLayout.setOnClickListener(this);

        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void hideKeyboard(View v) {
        ApplicationUtils.Companion.hideKeyboard(v);
    }

    private void hideKeyboard() {
        ApplicationUtils.Companion.hideKeyboard(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case CANCEL_BTN: {
                System.out.println("CustomDialog.onClick");
                // hide() keeps the dialog for bringToFront; dismiss() ends it.
                if (hideOnly) {
                    hide();
                } else {
                    dismiss();
                }
                hideKeyboard();
                break;
            }
            case BACKGROUND_VIEW: {
                hideKeyboard();
                break;
            }
        }
    }

    protected View getContentView() {
        return contentView;
    }

    public boolean isHideOnly() {
        return hideOnly;
    }

    public void setHideOnly(boolean hideOnly) {
        this.hideOnly = hideOnly;
    }

    public void bringToFront() {
        show();
    }
}
