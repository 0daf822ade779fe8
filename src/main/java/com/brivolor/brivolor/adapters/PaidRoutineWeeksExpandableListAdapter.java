/*
 * Draws the week rows shared by the full-plan and history screens and hands each week's contents
 * to a subclass. For a week group it shows the week label. For that group's single child it
 * filters the shared days list by the week's number and passes the result to daysList, which
 * subclasses implement to return a nested list view. Subclasses read context, weeks and days
 * directly through their package access.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel;

import java.util.ArrayList;

/**
 * Top level of a paid routine's weeks: each group is one week and its only child is a nested list
 * of that week's days, which daysList builds.
 */
public abstract class PaidRoutineWeeksExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<PaidRoutineFullPlanWeeksModel> weeks;
    ArrayList<PaidRoutineFullPlanDaysModel> days;

    PaidRoutineWeeksExpandableListAdapter(Context context, ArrayList<PaidRoutineFullPlanWeeksModel> weeks
            , ArrayList<PaidRoutineFullPlanDaysModel> days) {
        this.context = context;
        this.weeks = weeks;
        this.days = days;
    }

    /** The nested list of one week's days. */
    abstract View daysList(ArrayList<PaidRoutineFullPlanDaysModel> weekDays);

    @Override
    public int getGroupCount() {
        // An empty weeks list gives no groups, so daysList is never called.
        return weeks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per week: the nested list of its days.
        return 1;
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
        // Ids are plain positions, which keeps them correct only while weeks keeps its order
        // during display.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.training_for_sale_details_week_row, null);
        TextView weekName = (TextView) convertView.findViewById(R.id.training_for_sale_details_week_name);
        // The string resource and the week number are joined with no separator, so any space must
        // come from the resource: a resource "Week " with number 2 shows "Week 2".
        weekName.setText(context.getResources().getString(R.string.week) + weeks.get(groupPosition).getWeekNumber());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Days of this week, in the order they arrived.
        ArrayList<PaidRoutineFullPlanDaysModel> weekDays = new ArrayList<>();
        // This runs on every draw of the child, and a week with no matching days yields an empty
        // list, so the nested view shows no groups.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getWeekNumber().equals(weeks.get(groupPosition).getWeekNumber())) {
                weekDays.add(days.get(i));
            }
        }
        // A fresh nested view is returned each time and convertView is ignored.
        return daysList(weekDays);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
