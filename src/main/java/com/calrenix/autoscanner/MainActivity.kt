package com.calrenix.autoscanner

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.calrenix.autoscanner.common.Global
import com.calrenix.autoscanner.scanner.ResultDialog
import com.calrenix.autoscanner.scanner.SelectScannerDialog
import com.calrenix.autoscanner.scanner.VinPlateResult
import java.util.ArrayList

/**
 * The launcher: opens the scanner choice for a VIN or a licence plate, and shows the result that
 * the user picks from the candidates that come back.
 */
class MainActivity : BaseActivity(), SelectScannerDialog.ISelectScannerDialogListener {
    private var isVinScan = true
    private lateinit var selectScannerDialog: SelectScannerDialog
    private lateinit var tvResult: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tvResult = findViewById(R.id.tv_result)!!
        // One dialog for the activity's life: each one registers for every activity result.
        selectScannerDialog = SelectScannerDialog(isVinScan, this)
        findViewById<Button>(R.id.btn_vin)!!.setOnClickListener { showScannerChoice(true) }
        findViewById<Button>(R.id.btn_license_plate)!!.setOnClickListener { showScannerChoice(false) }
    }

    private fun showScannerChoice(isVinScan: Boolean) {
        this.isVinScan = isVinScan
        selectScannerDialog.setData(isVinScan)
        selectScannerDialog.show()
    }

    override fun onScanResult(results: ArrayList<VinPlateResult>?) {
        if (results.isNullOrEmpty()) {
            showToastMessage(getString(if (isVinScan) R.string.no_vin_found else R.string.no_license_plate_found))
            return
        }
        // Results arrive before onResume makes this screen the current one again.
        Global.getInstance().activity = this
        lateinit var dialog: ResultDialog
        dialog = ResultDialog(isVinScan, results, object : ResultDialog.IDialogEventListener {
            override fun onSelectedItem(result: VinPlateResult) {
                tvResult.text = result.vinPlateText
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
