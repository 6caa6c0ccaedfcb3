/*
 * Wraps the inflated mATM payment layout so the screen reaches its buttons, inputs, balance labels
 * and two panels through typed fields instead of repeated lookups. bind runs the constructor,
 * which looks up every view by id once and keeps the result. A field stays null when the layout
 * has no view with that id, because findViewById returns null in that case.
 */
package com.business.goter.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.business.goter.R;

/**
 * Binding for layout activity_matm_payment, as data binding generates it: one field per view with
 * an id that the screen uses.
 */
public class ActivityMatmPaymentBinding extends ViewDataBinding {

    public final ImageView backIv;
    public final Button withdraw;
    public final Button support;
    public final Button BE;
    public final Button CW;
    public final Button matmActive;
    public final EditText mobileEt;
    public final EditText amountEt;
    public final TextView unsettleTv;
    public final TextView commissionTv;
    public final LinearLayout matmhide;
    public final LinearLayout hideaeps;

    /**
     * Private, so bind is the only way to create a binding. Each field keeps the view found at
     * this moment, so views added or replaced under root later are not picked up.
     */
    private ActivityMatmPaymentBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        withdraw = root.findViewById(R.id.withdraw);
        support = root.findViewById(R.id.support);
        BE = root.findViewById(R.id.BE);
        CW = root.findViewById(R.id.CW);
        matmActive = root.findViewById(R.id.matmActive);
        mobileEt = root.findViewById(R.id.mobileEt);
        amountEt = root.findViewById(R.id.amountEt);
        unsettleTv = root.findViewById(R.id.unsettleTv);
        commissionTv = root.findViewById(R.id.commissionTv);
        matmhide = root.findViewById(R.id.matmhide);
        hideaeps = root.findViewById(R.id.hideaeps);
    }

    public static ActivityMatmPaymentBinding bind(View root) {
        return new ActivityMatmPaymentBinding(root);
    }
}
