/*
 * Estimates vehicle purchase costs from a typed price and two spinner choices. iniChildView binds
 * the widgets, and iniSpinner fills both spinners, whose listeners store the selected index in
 * car_output and car_force. calculate combines the price with those indexes into three component
 * amounts and their sum, then reveals the result panel. clear empties the price and hides the
 * panel again.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

public class LoadTaxCalculateFragment extends BaseFragment {
    private ViewGroup rootView;
    private int position;
    private TextView calclate_btn2;
    private TextView clear_btn2;
    private TextView load_calulate_result2;
    private TextView load_calulate_result_total2;
    private TextView load_calulate_result_qiangxian2;
    private TextView load_calulate_result_accumulate2;
    private LinearLayout loan_calculate_lin2;
    private Spinner load_pailiang2;
    private EditText loan_price_edit2;
    private Spinner load_seats2;
    /**
     * Seven labels whose positions 0 to 6 are mapped to fixed amounts in calculate, so their order
     * must match the branches there.
     */
    private String[] typesLoad = {"1.0L（含）以下","1.0-1.6L（含）","1.6-2.0L(含）","2.0-2.5L（含）","2.5-3.0L（含）","3.0-4.0L（含）","4.0以上"};
    /**
     * In calculate, position 0 maps to 950 and any other position maps to 1100.
     */
    private String[] seats = {"家用6座以下","家用6座及以上"};
    /**
     * Both start at 0, the first entry of each spinner, which matches what the spinners show
     * before any selection is reported.
     */
    private int car_output = 0;
    private int car_force = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance and is reused on later
        // calls. getArguments must be non-null here, or the getInt call throws.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.tools_tax_fragment_layout, null);
            position = getArguments().getInt("position");
            iniChildView();
            setListener(rootView);
        }
        // A reused view may still be attached to the container from its last creation. A View can
        // have only one parent, so it is detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void iniChildView() {
        calclate_btn2 = (TextView)rootView.findViewById(R.id.calclate_btn2);
        clear_btn2 = (TextView)rootView.findViewById(R.id.clear_btn2);
        load_calulate_result2 = (TextView) rootView.findViewById(R.id.load_calulate_result2);
        load_calulate_result_total2 = (TextView) rootView.findViewById(R.id.load_calulate_result_total2);
        load_calulate_result_qiangxian2 = (TextView) rootView.findViewById(R.id.load_calulate_result_qiangxian2);
        load_calulate_result_accumulate2 = (TextView) rootView.findViewById(R.id.load_calulate_result_accumulate2);
        loan_calculate_lin2 = (LinearLayout)rootView.findViewById(R.id.loan_calculate_lin2);
        load_pailiang2 = (Spinner) rootView.findViewById(R.id.load_pailiang2);
        loan_price_edit2 = (EditText) rootView.findViewById(R.id.loan_price_edit2);
        // This opens the phone keypad, but the price is still parsed as an integer, so text such
        // as a decimal point ends in the invalid-price toast.
        loan_price_edit2.setInputType(InputType.TYPE_CLASS_PHONE);
        load_seats2 = (Spinner) rootView.findViewById(R.id.load_seats2);
        iniSpinner();
    }

    public void calculate() {
        if(loan_price_edit2.getText().toString().length() == 0) {
            Contants.showToast(getActivity(),"购车价格不能为空");
        }else {
            float price;
            try {
                // The value is parsed as an int and widened to float; input outside the int range
                // also throws NumberFormatException and returns early.
                price = Integer.valueOf(loan_price_edit2.getText().toString());
            } catch (NumberFormatException e) {
                Contants.showToast(getActivity(),"请输入有效的购车价格");
                return;
            }
            // Example: a price of 117000 gives about 10000 here, which becomes tax1, the first
            // part of the sum.
            load_calulate_result_total2.setText(price/11.7f+"");
            tax1 = price/11.7f;
            if(car_output == -1) {
                Contants.showToast(getActivity(),"请选择排量");
            }else if(car_output == -1){
                Contants.showToast(getActivity(),"请选择排量");
            } else {
                // Each index from 0 to 6 has its own fixed amount, and tax2 is assigned only
                // inside these branches.
                if (car_output == 0) {
                    load_calulate_result_qiangxian2.setText("300");
                    tax2=300;
                } else if (car_output == 1) {
                    load_calulate_result_qiangxian2.setText("420");
                    tax2 = 420;
                } else if (car_output == 2) {
                    load_calulate_result_qiangxian2.setText("480");
                    tax2=480;
                } else if (car_output == 3) {
                    load_calulate_result_qiangxian2.setText("900");
                    tax2=900;
                } else if (car_output == 4) {
                    load_calulate_result_qiangxian2.setText("1920");
                    tax2=1920;
                } else if (car_output == 5) {
                    load_calulate_result_qiangxian2.setText("3480");
                    tax2=3480;
                } else if (car_output == 6) {
                    load_calulate_result_qiangxian2.setText("5280");
                    tax2=5280;
                }
                if(car_force == -1) {
                    Contants.showToast(getActivity(),"请选择座位数");
                }else {
                    // Index 0 gives 950 and every other index gives 1100.
                    load_calulate_result_accumulate2.setText(car_force==0?"950":"1100");
                    tax3 = car_force==0?950:1100;
                    // Worked example: price 117000, first spinner index 1 and seat index 0 give
                    // about 10000 + 420 + 950 = 11370.0, shown as float text.
                    load_calulate_result2.setText((tax1+tax2+tax3)+"");
                    loan_calculate_lin2.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * These hold the components of the most recent calculate. Because they are fields, a component
     * not reassigned in a run keeps its earlier value.
     */
    private float tax1;
    private float tax2;
    private float tax3;

    public void iniSpinner() {

        load_pailiang2.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typesLoad));
        load_pailiang2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions index typesLoad directly, so after a selection car_output is
                // within 0 to 6.
                car_output = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        load_seats2.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, seats));
        load_seats2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is 0 for the first seats entry and 1 for the second.
                car_force = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void clear() {
        // Only the price and the panel are reset; spinner positions and the result texts keep
        // their last values until the next calculate.
        loan_price_edit2.setText("");
        loan_calculate_lin2.setVisibility(View.INVISIBLE);
    }

}
