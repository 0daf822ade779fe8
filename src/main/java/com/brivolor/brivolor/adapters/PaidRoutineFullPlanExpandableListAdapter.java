/*
 * Fills the full-plan screen's three-level list by plugging its own days adapter into the shared
 * weeks adapter. The base class picks out each week's days and calls daysList for the week's
 * single child. This subclass wraps those days in a nested list backed by DaysAdapter and hands it
 * the complete exercise and repetition lists. DaysAdapter filters exercises by week number and day
 * order each time it counts or binds, then gathers each exercise's matching repetition rows into
 * one line of values.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivolor.brivolor.Links;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanExercisesListModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanRepDurationModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel;

import java.util.ArrayList;

/**
 * Top level of the full plan of a paid routine: each group is one week and its only child is a
 * nested list whose groups are that week's days and whose children are each day's exercises with
 * their repetitions or durations.
 */
public class PaidRoutineFullPlanExpandableListAdapter extends PaidRoutineWeeksExpandableListAdapter {

    /**
     * Complete, unfiltered lists; every DaysAdapter built here holds the same two list objects and
     * filters them per day at display time.
     */
    ArrayList<PaidRoutineFullPlanExercisesListModel> exercises;
    ArrayList<PaidRoutineFullPlanRepDurationModel> rep;

    /**
     * Weeks and days go to the base class, while exercises and rep stay here because only the
     * nested lists read them.
     */
    public PaidRoutineFullPlanExpandableListAdapter(Context context, ArrayList<PaidRoutineFullPlanWeeksModel> weeks
            , ArrayList<PaidRoutineFullPlanDaysModel> days
            , ArrayList<PaidRoutineFullPlanExercisesListModel> exercises
            , ArrayList<PaidRoutineFullPlanRepDurationModel> rep) {
        super(context, weeks, days);
        this.exercises = exercises;
        this.rep = rep;
    }

    /**
     * The base getChildView calls this each time a week's child row is drawn, so a new nested view
     * and adapter are built on every draw.
     */
    @Override
    View daysList(ArrayList<PaidRoutineFullPlanDaysModel> weekDays) {
        SecondLevelExpandableListView daysList = new SecondLevelExpandableListView(context);
        daysList.setAdapter(new DaysAdapter(context, weekDays, exercises, rep));
        return daysList;
    }

    /**
     * Second level: groups are the days of one week, children are the round "1" exercises of each
     * day.
     */
    private static class DaysAdapter extends BaseExpandableListAdapter {

        private Context context;
        ArrayList<PaidRoutineFullPlanDaysModel> days;
        ArrayList<PaidRoutineFullPlanExercisesListModel> exercises;
        ArrayList<PaidRoutineFullPlanRepDurationModel> rep;

        DaysAdapter(Context context, ArrayList<PaidRoutineFullPlanDaysModel> days
                , ArrayList<PaidRoutineFullPlanExercisesListModel> exercises
                , ArrayList<PaidRoutineFullPlanRepDurationModel> rep) {
            this.context = context;
            this.days = days;
            this.exercises = exercises;
            this.rep = rep;
        }

        // Exercises whose week number and day order match the day.
        private ArrayList<PaidRoutineFullPlanExercisesListModel> dayExercises(int groupPosition) {
            // Scans the whole exercise list on every call, from both getChildrenCount and
            // getChildView, and keeps the input order.
            ArrayList<PaidRoutineFullPlanExercisesListModel> list = new ArrayList<>();
            for (int i = 0; i < exercises.size(); i++) {
                // For a day in week "2" with order "3", only exercises tagged week "2" and order
                // "3" are kept; equals is called on the exercise's values, so those must not be
                // null.
                if (exercises.get(i).getWeekNumber().equals(days.get(groupPosition).getWeekNumber()) &&
                        exercises.get(i).getDayOrder().equals(days.get(groupPosition).getDayOrder())) {
                    list.add(exercises.get(i));
                }
            }
            return list;
        }

        @Override
        public int getGroupCount() {
            return days.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A day with no matching exercises has zero children and expands to nothing.
            return dayExercises(groupPosition).size();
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
            // Inflated fresh on every call with a null parent, so convertView is never reused and
            // the root's layout parameters from the XML are not applied.
            convertView = layoutInflater.inflate(R.layout.training_for_sale_details_day_row, null);
            TextView tv_days_name = (TextView) convertView.findViewById(R.id.training_for_sale_details_day_name);
            TextView tv_day_number = (TextView) convertView.findViewById(R.id.training_for_sale_details_day_order);
            // Shows, for example, "Day 3", with the day's name in the second text view.
            tv_day_number.setText("Day " + days.get(groupPosition).getDayOrder());
            tv_days_name.setText(days.get(groupPosition).getDayNmae());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.exercises_for_each_day_row, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.exercises_for_each_day_row_tv_name);
            TextView tv_info = (TextView) convertView.findViewById(R.id.exercises_for_each_day_row_iv_info);
            ImageView iv_image = (ImageView) convertView.findViewById(R.id.exercises_for_each_day_row_iv_image);

            // Rebuilds the same filtered list that getChildrenCount counted, so childPosition
            // indexes it in the same order.
            PaidRoutineFullPlanExercisesListModel exercise = dayExercises(groupPosition).get(childPosition);
            tv_name.setText(exercise.getExerciseNames());

            // One value per round, matched on training order, day order and week number. The
            // value is a repetition count for type "1" and a duration otherwise.
            ArrayList<String> values = new ArrayList<>();
            // Defaults to "1", so an exercise with no matching rows shows "Reps []"; when several
            // rows match, the type of the last one is used.
            String type = "1";
            for (int i = 0; i < rep.size(); i++) {
                if (rep.get(i).getTrainingOrder().equals(exercise.getTrainingOrder()) &&
                        rep.get(i).getDayOrder().equals(exercise.getDayOrder()) &&
                        rep.get(i).getWeekNumber().equals(exercise.getWeekNumber())) {
                    values.add(rep.get(i).getExerciseRepetition());
                    type = rep.get(i).getExerciseType();
                }
            }
            // String.valueOf formats the list with brackets and commas, so three rounds of 12, 10
            // and 8 show as "Reps [12, 10, 8]".
            tv_info.setText((type.equals("1") ? "Reps " : "Duration ") + String.valueOf(values));
            // The address is the exercise-image folder from Links plus the stored file name, and
            // Glide loads it into iv_image asynchronously.
            Glide.with(convertView).load(Links.Companion.getExerciseShowImages() + exercise.getExercisesImage()).into(iv_image);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
