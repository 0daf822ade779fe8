/*
 * Fills the history screen's weeks list, reusing the base class's week rows and its per-week
 * filtering of days. Each week's child is a nested list driven by the second-level history
 * adapter. That adapter receives the complete exercise, repetition and weeks lists as well as this
 * week's days.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel;
import com.brivolor.brivolor.models.PaidRoutineUserHistoryExercisesListModel;
import com.brivolor.brivolor.models.PaidRoutineUserHistoryRepDurationModel;

import java.util.ArrayList;

/**
 * Top level of the user-history list: each week's days are shown by
 * PaidRoutineUserHistoryExpandableListSecondLevelAdapter. The context must be the Activity,
 * because restarting a day finishes it.
 */
public class PaidRoutineUserHistoryExpandableListAdapter extends PaidRoutineWeeksExpandableListAdapter {

    ArrayList<PaidRoutineUserHistoryExercisesListModel> exercises;
    ArrayList<PaidRoutineUserHistoryRepDurationModel> rep;

    public PaidRoutineUserHistoryExpandableListAdapter(Context context, ArrayList<PaidRoutineFullPlanWeeksModel> weeks
            , ArrayList<PaidRoutineFullPlanDaysModel> days
            , ArrayList<PaidRoutineUserHistoryExercisesListModel> exercises
            , ArrayList<PaidRoutineUserHistoryRepDurationModel> rep) {
        super(context, weeks, days);
        this.exercises = exercises;
        this.rep = rep;
    }

    @Override
    View daysList(ArrayList<PaidRoutineFullPlanDaysModel> weekDays) {
        // Declared final so the anonymous listener below can refer to it.
        final SecondLevelExpandableListView daysList = new SecondLevelExpandableListView(context);
        // The full weeks list is passed along with this week's days, so the second-level adapter
        // can see the whole plan's weeks.
        daysList.setAdapter(new PaidRoutineUserHistoryExpandableListSecondLevelAdapter(context, weekDays, exercises, rep, weeks));
        // Keeps only one day expanded at a time.
        daysList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, so the first expansion passes -1 to collapseGroup; after that,
            // expanding day 2 while day 0 is open collapses day 0. Each nested view gets its own
            // listener with its own state.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    daysList.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        return daysList;
    }
}
