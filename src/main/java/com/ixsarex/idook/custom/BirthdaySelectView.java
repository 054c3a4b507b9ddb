/*
 * Sets up three wheels for picking a birth date: year (the previous and the current year), month
 * (1 to 12) and day. The day wheel's range is rebuilt whenever the year or month wheel changes.
 * The constructor only stores the view, so initDate must run before getTime, because getTime reads
 * the wheels and item arrays that initDate assigns. Change listeners store the chosen year and
 * month as values and the day as a position. getTime maps each wheel's current position through
 * its item array and joins the results as year-MM-dd.
 */
package com.ixsarex.idook.custom;

import android.view.View;

import com.ixsarex.idook.R;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.Calendar;

/**
 * 生日的年月日滚轮选择控件
 */
public class BirthdaySelectView {
	
	/**
	 * Must contain the three wheel ids that initDate looks up.
	 */
	private View view;
	
	/**
	 * Each adapter's range is set through setDate; only dayAdapter's upper bound changes after
	 * setup.
	 */
	NumericWheelAdapter yearAdapter = new NumericWheelAdapter();
	NumericWheelAdapter monthAdapter = new NumericWheelAdapter();
	NumericWheelAdapter dayAdapter = new NumericWheelAdapter();
	/**
	 * Map a wheel position to the number it shows, for the listeners and getTime.
	 */
	int[] yearItems;
	int[] monthItems;
	int[] dayItems;
	
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	
	/**
	 * selectYear and selectMonth hold values, but selectDay holds a 0-based position; all three
	 * stay 0 until their wheel fires a change.
	 */
	int selectYear;
	int selectMonth;
	int selectDay;
	
	public BirthdaySelectView(View view) {
		this.view = view;
		setView(view);
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view)	 {
		this.view = view;
	}
	
	public void initDate() {
        yearView = (WheelView) view.findViewById(R.id.date_select_dialog_year);
        monthView = (WheelView) view.findViewById(R.id.date_select_dialog_month);
        dayView = (WheelView) view.findViewById(R.id.date_select_dialog_day);
        // 获取日历类,默认初始的时间为当前的时间
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // 设置年的上下限
        yearAdapter.setDate(year - 1, year);
        monthAdapter.setDate(1, 12);
        int dayCount = CommonUtil.getDayCount(year, 1);
        yearItems = CommonUtil.buildData(year - 1,
                year);
        monthItems = CommonUtil.buildData(1, 12);
        // Always spans 1 to 31, so one array can index any day position whatever the month's
        // length.
        dayItems = CommonUtil.buildData(1, 31);
        dayAdapter.setDate(1, dayCount);
        yearView.setAdapter(yearAdapter);
        monthView.setAdapter(monthAdapter);
        dayView.setAdapter(dayAdapter);
        // 添加各wheel的数据改变事件
        yearView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectYear = yearItems[newValue];
                int dayCount = CommonUtil.getDayCount(selectYear,
                        selectMonth);
                dayAdapter.setDate(1, dayCount);
                // Clamps the kept day's position to the new day count, so going from a 31-day month
                // to a 30-day one lands on at most day 30 (position 29).
                dayView.setCurrentItem(Math.min(selectDay, dayCount - 1));
            }
        });
        monthView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectMonth = monthItems[newValue];
                int dayCount = CommonUtil.getDayCount(selectYear,
                        selectMonth);
                dayAdapter.setDate(1, dayCount);
                dayView.setCurrentItem(Math.min(selectDay, dayCount - 1));
            }
        });
        dayView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the position, which the other two listeners pass back to setCurrentItem.
                selectDay = newValue;
            }
        });
        yearView.setCyclic(true);//设置是否为循环滚轮
        monthView.setCyclic(true);
        dayView.setCyclic(true);
        yearView.setLabel("年");
        monthView.setLabel("月");
        dayView.setLabel("日");
        yearView.setCurrentItem(dayItems[dayItems.length - 1]);
        monthView.setCurrentItem(0);
        dayView.setCurrentItem(0);
        // The pixel size is written straight into each wheel's public TEXT_SIZE field.
        int textSize = CommonUtil.dip2px(16);
        monthView.TEXT_SIZE = textSize;
        yearView.TEXT_SIZE = textSize;
        dayView.TEXT_SIZE = textSize;
    }
	
	/**
	 * Pads single digits to two: 7 gives "07", 12 stays "12".
	 */
	private String formatTime(int time) {
		return time < 10 ? "0" + time : time + "";
	}
	
	/**
	 * Set on each getTime call to the wheels' positions at that moment.
	 */
	int selectYearPosition;
	int selectMonthPosition;
    int selectDayPosition;
    
	public String getTime() {
        StringBuffer sb = new StringBuffer();
        selectYearPosition = yearView.getCurrentItem();
        selectMonthPosition = monthView.getCurrentItem();
        selectDayPosition = dayView.getCurrentItem();
        sb.append((yearItems[yearView.getCurrentItem()])).append("-").append(formatTime(monthItems[monthView.getCurrentItem()]))
                .append("-").append(formatTime(dayItems[dayView.getCurrentItem()]));
        return sb.toString();
    }
}
