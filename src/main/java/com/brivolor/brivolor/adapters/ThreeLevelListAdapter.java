/*
 * Turns two flat lists into an expandable list, with one group per week entry and that week's days
 * as children. getChildrenCount filters secondLevel rows whose week name matches the group into
 * the shared filteredDays list, dropping a row whose day name repeats the previous row of that
 * week. getChildView reruns that filter before indexing the list. The "Week N" and "Day N" labels
 * come from positions, and only the day name comes from model data.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.TrainingForSaleDetailsDaysModel;
import com.brivolor.brivolor.models.TrainingForSaleDetailsModel;

import java.util.ArrayList;

public class ThreeLevelListAdapter extends BaseExpandableListAdapter {

    private Context context;
    ArrayList<TrainingForSaleDetailsModel> dateList;
    ArrayList<TrainingForSaleDetailsDaysModel> secondLevel;
    /**
     * Holds only the days of the group last passed to getChildrenCount.
     */
    ArrayList<TrainingForSaleDetailsDaysModel> filteredDays = new ArrayList<>();

    public ThreeLevelListAdapter(Context context, ArrayList<TrainingForSaleDetailsModel> dateList,ArrayList<TrainingForSaleDetailsDaysModel> secondLevel) {
        this.context = context;
        this.dateList = dateList;
        this.secondLevel = secondLevel;
    }

    @Override
    public int getGroupCount() {
        // Every dateList entry becomes a group, even when two entries share a week name.
        return this.dateList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rebuilds the shared list for this group. getChildView rebuilds it for its own group
        // before indexing it by child position.
        filteredDays.clear();
        String DayName = "";

        for (int i = 0; i < secondLevel.size(); i++) {
                // Only back-to-back repeats within the week are skipped. Day names Mon, Mon, Tue,
                // Mon for one week produce Mon, Tue, Mon.
                if (dateList.get(groupPosition).getWeekName().equals(secondLevel.get(i).getWeekName())
                        && !secondLevel.get(i).getDayName().equals(DayName)) {
                    filteredDays.add(new TrainingForSaleDetailsDaysModel(secondLevel.get(i).getWeekName()
                            , secondLevel.get(i).getDayName()));
                }
            // Updated on this week's rows only, so a week's first day is not compared with the
            // previous week's last row.
            if (dateList.get(groupPosition).getWeekName().equals(secondLevel.get(i).getWeekName())) DayName = secondLevel.get(i).getDayName();
            }

        return filteredDays.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and the convertView that was passed in is
        // ignored.
        convertView = layoutInflater.inflate(R.layout.training_for_sale_details_week_row, null);
        TextView weekName = (TextView) convertView.findViewById(R.id.training_for_sale_details_week_name);
        // The label comes from position, not the week name: group 0 shows "Week 1".
        weekName.setText("Week "+String.valueOf(groupPosition+1));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Another week may have been counted since; fill filteredDays with this week's days.
        getChildrenCount(groupPosition);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.training_for_sale_details_day_row, null);
        TextView tv_days_name = (TextView) convertView.findViewById(R.id.training_for_sale_details_day_name);
        TextView tv_day_number = (TextView) convertView.findViewById(R.id.training_for_sale_details_day_order);
        // Child 2 is labelled "Day 3" whatever day name sits at that position.
        tv_day_number.setText("Day "+String.valueOf(childPosition+1));

        tv_days_name.setText(filteredDays.get(childPosition).getDayName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
