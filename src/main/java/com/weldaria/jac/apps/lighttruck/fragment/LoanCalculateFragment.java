/*
 * Computes an equal-installment loan from a rate, a rate type, a loan amount and a term. The
 * no-argument calculate reads the text fields, converts the rate to a monthly fraction and the
 * amount to currency units, and passes them with the months chosen on the term spinner to
 * calculate(L0, i, M). That method applies the annuity formula, writes the monthly payment, total
 * interest and total repaid, and makes the result panel visible.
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

public class LoanCalculateFragment extends BaseFragment {
    private ViewGroup rootView;
    private int position;
    private TextView load_calulate_result;
    private TextView load_calulate_result_total;
    private TextView load_calulate_result_accumulate;
    private LinearLayout loan_calculate_lin;
    private Spinner loadtype;
    private EditText load_spec;
    private EditText loan_price_edit;
    private Spinner load_days;
    /**
     * Position 0 is treated as an annual rate and divided by 12 in calculate; any other position
     * uses the rate as entered.
     */
    private String[] typesLoad = {"年利率","月利率"};
    /**
     * The listener maps positions 0 to 3 to terms of 6, 12, 24 and 36 months.
     */
    private String[] days = {"六个月贷款","一年贷款","两年贷款","三年贷款"};
    /**
     * This stays -1 until the spinner reports a selection, and until then the rate is used
     * unchanged. The default of 6 months matches the first term entry.
     */
    private int typeLoad = -1;
    private int months = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused. Below, it is detached from any
        // former parent, because a View may have only one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.loan_calculate_fragment, null);
            position = getArguments().getInt("position");
            iniChildView();
            setListener(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void iniChildView() {
        load_calulate_result = (TextView) rootView.findViewById(R.id.load_calulate_result);
        load_calulate_result_total = (TextView) rootView.findViewById(R.id.load_calulate_result_total);
        load_calulate_result_accumulate = (TextView) rootView.findViewById(R.id.load_calulate_result_accumulate);
        loan_calculate_lin = (LinearLayout)rootView.findViewById(R.id.loan_calculate_lin);
        loadtype = (Spinner) rootView.findViewById(R.id.loadtype);
        load_spec = (EditText) rootView.findViewById(R.id.load_spec);
        loan_price_edit = (EditText) rootView.findViewById(R.id.loan_price_edit);
        load_spec.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both fields use the phone keypad, and parseOrZero turns any non-numeric text into 0.
        loan_price_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        load_days = (Spinner) rootView.findViewById(R.id.load_days);
        iniSpinner();
    }

    // Equal monthly installment: P = L0 * i * (1 + i)^M / ((1 + i)^M - 1)
    public void calculate(double L0, double i, int M) {
        loan_calculate_lin.setVisibility(View.VISIBLE);
        // This needs i to be non-zero, or the denominator (1+i)^M - 1 is zero; the no-argument
        // calculate rejects a zero rate first. Example: L0 100000, i 0.005 and M 12 give
        // (1.005)^12 ≈ 1.06168 and P ≈ 8606.6.
        float P = (float) ((L0 * i * Math.pow(1 + i, M)) / (Math.pow(1 + i, M) -1));
        // Total interest is all M payments minus the principal. For the example above, that is
        // about 3279.7 of interest and about 103279.7 repaid.
        float Sum_interest = (float) (M * P - L0);
        float Sum_Amount = M *P;
        load_calulate_result.setText(P + "");
        load_calulate_result_total.setText(Sum_interest + "");
        load_calulate_result_accumulate.setText(Sum_Amount + "");
    }

    public void calculate() {
        // The rate is typed as a percentage, so 6 becomes 0.06. Empty or unparseable text becomes
        // 0 and triggers the empty-rate toast.
        double load = parseOrZero((load_spec.getText().toString().length() != 0? load_spec.getText().toString() :"0" )) / 100;
        if(load == 0) {
            Contants.showToast(getActivity(),"利率不能为空");
        }else {
            if(typeLoad == 0) {
                // Converts an annual rate to a monthly one: 0.06 / 12 = 0.005.
                load = load/(12f);
            }
            // The amount is entered in units of ten thousand, so 10 becomes 100000. Empty or
            // invalid text gives 0 and the empty-amount toast.
            double money = parseOrZero((loan_price_edit.getText().toString().length() != 0? loan_price_edit.getText().toString() :"0" ))*10000;
            if(money == 0){
                Contants.showToast(getActivity(),"贷款金额不能为空");
            }else {
                calculate(money, load, months);
            }
        }

    }

    /**
     * Any text that Double.valueOf rejects yields 0, which calculate treats as missing input.
     */
    private double parseOrZero(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void iniSpinner() {

        loadtype.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typesLoad));
        loadtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeLoad = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        load_days.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, days));
        load_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlisted positions leave months unchanged; the four days entries cover positions
                // 0 to 3.
                if(position == 0) {
                    months = 6;
                }else if(position == 1) {
                    months = 12;
                }else if(position == 2) {
                    months = 24;
                }else if(position == 3) {
                    months = 36;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void clear() {
        // Spinner selections are kept; only the two inputs are emptied and the panel hidden.
        load_spec.setText("");
        loan_price_edit.setText("");
        loan_calculate_lin.setVisibility(View.INVISIBLE);
    }
}
