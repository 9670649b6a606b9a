/*
 * Shows scan results as a tappable list in a dialog and reports the tapped entry through
 * IDialogEventListener. The constructor builds on the activity from Global.getActivity() and sets
 * a VIN or license-plate title. It then wires a RecyclerView to ResultAdapter, which renders each
 * entry's vinPlateText. setData swaps the adapter's list and redraws every row.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.Global;
import com.calrenix.autoscanner.common.utils.ViewPressEffectHelper;
import com.calrenix.autoscanner.databinding.LayoutScannerResultItemBinding;
import com.calrenix.autoscanner.widgets.OpenSansRegularTextView;

import java.util.ArrayList;

public class ResultDialog extends Dialog {

    private ResultAdapter mAdapter;
    private IDialogEventListener mListener;

    public ResultDialog(boolean isVinScan, ArrayList<VinPlateResult> results, IDialogEventListener listener) {
        super(Global.getActivity());
        setContentView(R.layout.layout_scanner_result_dialog);
        mListener = listener;
        OpenSansRegularTextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rvResults = findViewById(R.id.rv_result);
        mAdapter = new ResultAdapter(results);

        tvTitle.setText(Global.getString(isVinScan ? R.string.choose_the_right_vin : R.string.choose_the_right_license_plate));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvResults.setLayoutManager(layoutManager);
        rvResults.addItemDecoration(new DividerItemDecoration(rvResults.getContext(), layoutManager.getOrientation()));
        rvResults.setHasFixedSize(true);
        rvResults.setItemAnimator(new DefaultItemAnimator());
        rvResults.setAdapter(mAdapter);

        // Touches outside are ignored; the cancel button dismisses.
        setCanceledOnTouchOutside(false);
        ImageView btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
        ViewPressEffectHelper.Companion.attach(btnCancel);
    }

    public void setData(ArrayList<VinPlateResult> data) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.updateData(data);
    }

    public interface IDialogEventListener {
        void onSelectedItem(VinPlateResult result);
    }

    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        /**
         * Holds the caller's list by reference; updateData swaps it for another reference.
         */
        private ArrayList<VinPlateResult> mResults;

        ResultAdapter(ArrayList<VinPlateResult> results) {
            mResults = results;
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder keeps its generated binding, so onBindViewHolder sets the text without
            // looking up views.
            LayoutScannerResultItemBinding binding = DataBindingUtil.inflate(mInflater, R.layout.layout_scanner_result_item, parent, false);
            ViewHolder holder = new ViewHolder(binding.getRoot());
            holder.binding = binding;
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            VinPlateResult item = mResults.get(position);
            holder.binding.tvResult.setText(item.vinPlateText);
        }

        @Override
        public int getItemCount() {
            return mResults.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LayoutScannerResultItemBinding binding;

            ViewHolder(View itemView) {
                super(itemView);
                // The position is read at tap time, so the item matches the current list even
                // after updateData. The click calls the listener but does not dismiss the dialog.
                itemView.setOnClickListener((view) -> {
                    VinPlateResult item = mResults.get(getAdapterPosition());
                    mListener.onSelectedItem(item);
                });
            }
        }

        public void updateData(ArrayList<VinPlateResult> results) {
            mResults = results;
            // Rebinds every row, since no diff between the old and new lists is computed.
            notifyDataSetChanged();
        }
    }
}
