/*
 * Lets the user pick a date and time and returns them as int extras. The OK click clears the
 * pickers' focus before reading them, and shifts the month from the picker's 0-based value into
 * 1..12. Only "date" equal to 0 hides the time picker and sets it to 00:00.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.weldaria.jac.apps.lighttruck.R;

/**
 * 选择日期和时间，确定后以 RESULT_OK 返回 int 类型的 year、month（1-12）、day、hour、minute。
 * 调用者传入 "date"=0 时只选日期，时间选择隐藏（hour、minute 为 0）。
 */
public class DatePickerActivity extends NativeBaseActivity {
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set as a View: setContentView(int) would wire clicks onto the pickers' inner views.
        setContentView(getLayoutInflater().inflate(R.layout.activity_date_picker, null));
        getActionBarTextView().setText(getString(R.string.date_picker_title));
        getIconButton().setVisibility(View.INVISIBLE);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        // A missing extra reads as -1, so the time picker stays shown unless the caller passes 0
        // explicitly.
        if (getIntent().getIntExtra("date", -1) == 0) {
            timePicker.setVisibility(View.GONE);
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }
        // Only the OK button gets this screen as its click listener.
        findViewById(R.id.date_picker_ok).setOnClickListener(this);
    }

    @Override
    public void otherViewClick(View v) {
        if (v.getId() == R.id.date_picker_ok) {
            // Clearing focus commits any value still being typed into a picker field, so the
            // getters below see it.
            datePicker.clearFocus();
            timePicker.clearFocus();
            Intent intent = new Intent();
            intent.putExtra("year", datePicker.getYear());
            // getMonth() is 0-based: March is 2 and is sent as 3.
            intent.putExtra("month", datePicker.getMonth() + 1);
            intent.putExtra("day", datePicker.getDayOfMonth());
            // getCurrentHour() and getCurrentMinute() return Integer, so the casts make these
            // extras plain ints.
            intent.putExtra("hour", (int) timePicker.getCurrentHour());
            intent.putExtra("minute", (int) timePicker.getCurrentMinute());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }
}
