/*
 * The chained setters only store values, and createDialog reads them once to build the Dialog.
 * Later changes reach the screen only if createDialog runs again, which replaces the held dialog.
 * Click listeners are kept per view id and bound to whichever of those ids the layout contains.
 * show builds the dialog on first use and applies the screen-ratio size after showing it.
 */
package com.garrenex.mrobot.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框。链式设置布局、宽高占屏幕的比例和控件点击，createDialog()建好对话框，
 * show()显示（没建时先建）并返回对话框的Window，可以从中找控件
 */
public class DialogBuilder {

    /**
     * 对话框中控件的点击
     */
    public interface ViewClickListener {
        /**
         * Receives the dialog's window so the handler can find other views in it, and the dialog
         * so it can dismiss it.
         */
        void onViewClick(Window window, Dialog dialog);
    }

    private final Context context;
    private int layoutId;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /** 宽、高占屏幕的比例，0为按布局自适应 */
    private float widthRatio;
    private float heightRatio;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Keyed by view id; adding a listener for the same id again replaces the earlier one.
     */
    private final SparseArray<ViewClickListener> clickListeners = new SparseArray<>();
    private Dialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    public DialogBuilder setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public DialogBuilder addClickListener(int viewId, ViewClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    /**
     * 按当前设置建对话框，透明背景、无标题
     */
    public DialogBuilder createDialog() {
        final Dialog newDialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layoutId defaults to 0, which is not a valid layout, so setLayout must be called before
        // the dialog is built.
        newDialog.setContentView(layoutId);
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        newDialog.setCancelable(cancelable);
        newDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (onDismissListener != null) {
            newDialog.setOnDismissListener(onDismissListener);
        }
        for (int i = 0; i < clickListeners.size(); i++) {
            final ViewClickListener listener = clickListeners.valueAt(i);
            // An id that is not in the layout is skipped without an error.
            View view = newDialog.findViewById(clickListeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewClick(newDialog.getWindow(), newDialog);
                    }
                });
            }
        }
        dialog = newDialog;
        return this;
    }

    /**
     * 显示对话框（没建时先建），宽高按比例设置
     */
    public Window show() {
        if (dialog == null) {
            createDialog();
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (widthRatio > 0 || heightRatio > 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            if (widthRatio > 0) {
                // The size is set after show and taken from the screen size: 1080 px wide at ratio
                // 0.8 gives 864 px, and a ratio of 0 keeps the layout's own size.
                params.width = (int) (metrics.widthPixels * widthRatio);
            }
            if (heightRatio > 0) {
                params.height = (int) (metrics.heightPixels * heightRatio);
            }
            window.setAttributes(params);
        }
        return window;
    }

    public void dismiss() {
        // Does nothing if the dialog was never built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View findViewById(int id) {
        // Returns null until createDialog or show has built the dialog.
        return dialog == null ? null : dialog.findViewById(id);
    }
}
