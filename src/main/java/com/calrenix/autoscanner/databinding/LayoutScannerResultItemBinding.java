/*
 * Holds the one text view of a scanner result row, found by id in the row's root view when the
 * binding is built, or null if the row lacks that id.
 */
package com.calrenix.autoscanner.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.widgets.OpenSansRegularTextView;

/**
 * Binding of layout layout_scanner_result_item.
 */
public class LayoutScannerResultItemBinding extends ViewDataBinding {

    public final OpenSansRegularTextView tvResult;

    public LayoutScannerResultItemBinding(View root) {
        super(root);
        tvResult = root.findViewById(R.id.tv_result);
    }
}
