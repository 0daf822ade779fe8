/*
 * Feeds an ExpandableListView with a user's exercise history, where each group is one day from
 * dateList and each child is an exercise from secondLevel whose date matches that day and whose
 * round is "1". Each child view scans secondLevel again for every round that shares the exercise's
 * training order, date and group number, then shows the repetitions and the weights or durations
 * as "X"-joined strings. Both lists belong to the caller and are read on every call, while
 * filteredExercises is scratch state rebuilt by getChildrenCount, which getChildView calls first.
 * Long-pressing a day's exercise count or an exercise row asks for confirmation, deletes the rows
 * from the local DataBase and clears the played-exercises flag in PrefManager.
 */
package com.brivolor.brivolor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivolor.brivolor.DataBase;
import com.brivolor.brivolor.Links;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.helperPage;
import com.brivolor.brivolor.models.UserExerciseHistoryDateModel;
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel;
import com.brivolor.brivolor.ui.ExerciseGraphCompained;
import com.brivolor.brivolor.ui.HomePage;
import com.brivolor.brivolor.ui.ShowImages;
import com.brivolor.brivolor.userInfromation;

import java.util.ArrayList;

public class UserExerciseHistoryExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, build dialogs, load images and start activities; the image click
     * handler casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * One entry per group, indexed by group position; deleting a day removes its entry from this
     * list in place.
     */
    ArrayList<UserExerciseHistoryDateModel> dateList;
    /**
     * Every stored round of every exercise: only round "1" rows become children, but all rounds
     * are gathered for the per-set text.
     */
    ArrayList<UserExerciseHistoryExercisesDetailsModel> secondLevel;
    /**
     * Holds new model objects built from the matching secondLevel fields, not the secondLevel
     * instances themselves.
     */
    ArrayList<UserExerciseHistoryExercisesDetailsModel> filteredExercises = new ArrayList<>();

    /**
     * Both lists are kept by reference, so later changes by the caller show up after
     * notifyDataSetChanged.
     */
    public UserExerciseHistoryExpandableListAdapter(Context context,
                                                    ArrayList<UserExerciseHistoryDateModel> dateList,
                                                    ArrayList<UserExerciseHistoryExercisesDetailsModel> secondLevel) {
        this.context = context;
        this.dateList = dateList;
        this.secondLevel = secondLevel;

    }

    @Override
    public int getGroupCount() {
        // One group per dateList entry; two entries with the same date name become two groups with
        // the same children.
        return dateList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Rebuilt on every call, so it only ever holds the children of the group last counted.
        // getChildView rebuilds it for its own group before reading it by index, and its click
        // listeners keep the exercise they were bound with.
        filteredExercises.clear();
        for (int i = 0; i < secondLevel.size(); i++) {
            // A child needs an exact date string match and round "1", so a day with three
            // exercises of four rounds each yields three children, not twelve.
            if (dateList.get(groupPosition).getDateName().equals(secondLevel.get(i).getDateName())
                    && secondLevel.get(i).getExerciseRound().equals("1")) {
                filteredExercises.add(new UserExerciseHistoryExercisesDetailsModel(secondLevel.get(i).getExerciseID(),
                        secondLevel.get(i).getExerciseName(),
                        secondLevel.get(i).getExerciseWeight(),
                        secondLevel.get(i).getExerciseRepetition(),
                        secondLevel.get(i).getExerciseDuration(),
                        secondLevel.get(i).getExerciseTime(),
                        secondLevel.get(i).getExerciseFeedback(),
                        secondLevel.get(i).getExerciseRound(),
                        secondLevel.get(i).getTrainingOrder(),
                        secondLevel.get(i).getDateName(),
                        secondLevel.get(i).getExerciseImage(),
                        secondLevel.get(i).getExerciseType(),
                        secondLevel.get(i).getMuscleName(),
                        secondLevel.get(i).getGroupNumber(),
                        secondLevel.get(i).getTrainingTime()));
            }
        }
        return filteredExercises.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position itself rather than the day model; callers that need the day
        // read dateList directly.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Likewise returns the child position, not the exercise.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled convertView is ignored, so no
        // reused row carries an earlier group's listener.
        convertView = infalInflater.inflate(R.layout.user_exercixes_history_days_row, null);

        TextView dayTextView = convertView.findViewById(R.id.user_exercises_history_tv_date);
        TextView exercisesTextView = convertView.findViewById(R.id.user_exercises_history_tv_exercises);
        TextView musclesTextView = convertView.findViewById(R.id.user_exercises_history_tv_muscle);
        dayTextView.setText(dateList.get(groupPosition).getDateName());
        exercisesTextView.setText(dateList.get(groupPosition).getNumberOfExercises());
        // The list text is reshaped for display, e.g. "[Chest, Back]" becomes "[Chest and  Back]"
        // and then " Chest and  Back " once the brackets are replaced by spaces.
        musclesTextView.setText(dateList.get(groupPosition).getMuscleNames().toString().replace(",", " and ").replace("[", " ").replace("]", " "));
        exercisesTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Delete a day");
                alertDialog.setMessage("Are you sure you want to delete all exercises inside this day??");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are deleted from the database by date first, then the group is
                        // removed from dateList using the position captured when this row was
                        // built; secondLevel keeps the day's rows, but they no longer match any
                        // group.
                        deleteFullDay(userInfromation.Companion.getUserID(), dateList.get(groupPosition).getDateName());
                        dateList.remove(groupPosition);
                        dialog.dismiss();
                        // Redraws the list so getGroupCount sees the shortened dateList.
                        notifyDataSetChanged();
                        // Marks that the stored played exercises changed, as the single-exercise
                        // delete does too.
                        new PrefManager(context).setPlayedExercises(false);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return false;
            }
        });
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup parent) {
        // Another day may have been counted since; fill filteredExercises with this day's exercises.
        getChildrenCount(groupPosition);
        // Taken as a final local so the click and long-click listeners below keep this exercise
        // even after filteredExercises is rebuilt for another day.
        final UserExerciseHistoryExercisesDetailsModel exercise = filteredExercises.get(childPosition);

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.user_exercixes_history_exercises_row, null);

        // use var to fill the rows
        final TextView exerciseNameTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_title);
        final TextView repetitionTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_rep);
        final TextView weightTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_weight);
        final TextView feedBackTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_feedback);
        final TextView timeTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_duration);
        final ImageView imageView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_iv_image);
        final TextView graphTextView = convertView.findViewById(R.id.paid_routine_full_plan_exercises_tv_chart);
        final TextView weightAndDurationTextView = convertView.findViewById(R.id.weight);
        final ConstraintLayout constraintLayout = convertView.findViewById(R.id.test_layout);
        constraintLayout.setPadding(5, 0, 5, 0);
        // Rows are filled and given listeners only when the inflated root is visible; otherwise
        // the row is returned with its layout defaults.
        if (convertView.getVisibility() == View.VISIBLE) {
            // Records in the shared helper state that at least one group is showing children.
            helperPage.Companion.setGroupsCollapsed(false);
            // fill in the rows with the view using the pojo class
            exerciseNameTextView.setText(filteredExercises.get(childPosition).getExerciseName());
            feedBackTextView.setText(filteredExercises.get(childPosition).getExerciseFeedback());
            timeTextView.setText(filteredExercises.get(childPosition).getExerciseTime());

            ArrayList<String> reps = new ArrayList<>();
            ArrayList<String> weightAndDuration = new ArrayList<>();
            // Collects every row of the same set of exercises across all rounds; type "1" pairs
            // each repetition with a weight, type "0" with a duration, and any other type leaves
            // both lists empty.
            for (int i = 0; i < secondLevel.size(); i++) {
                if (filteredExercises.get(childPosition).getExerciseType().equals("1") && filteredExercises.get(childPosition).getTrainingOrder().equals(secondLevel.get(i).getTrainingOrder())
                        && filteredExercises.get(childPosition).getDateName().equals(secondLevel.get(i).getDateName())
                        && filteredExercises.get(childPosition).getGroupNumber().equals(secondLevel.get(i).getGroupNumber())) {
                    reps.add(secondLevel.get(i).getExerciseRepetition());
                    weightAndDuration.add(secondLevel.get(i).getExerciseWeight());
                }
                if (filteredExercises.get(childPosition).getExerciseType().equals("0") && filteredExercises.get(childPosition).getTrainingOrder().equals(secondLevel.get(i).getTrainingOrder())
                        && filteredExercises.get(childPosition).getDateName().equals(secondLevel.get(i).getDateName())
                        && filteredExercises.get(childPosition).getGroupNumber().equals(secondLevel.get(i).getGroupNumber())) {
                    reps.add(secondLevel.get(i).getExerciseRepetition());
                    weightAndDuration.add(secondLevel.get(i).getExerciseDuration());
                }
            }
            // List text is turned into a set string, e.g. reps [10, 8, 6] gives "[10, 8, 6]", then
            // " 10, 8, 6 " after the brackets, then " 10 X 8 X 6 " after the commas.
            String exerciseReps = String.valueOf(reps).replace("[", " ").replace("]", " ").replace(",", " X");
            String exerciseWeightOrDuration = String.valueOf(weightAndDuration).replace("[", " ").replace("]", " ").replace(",", " X");


            repetitionTextView.setText(exerciseReps);

            if (filteredExercises.get(childPosition).getExerciseType().equals("1")) {
                // The trailing space from the bracket replacement separates the unit, e.g. weights
                // [50, 55] show as " 50 X 55 in Kg".
                weightTextView.setText(exerciseWeightOrDuration + "in Kg");
            }

            if (filteredExercises.get(childPosition).getExerciseType().equals("0")) {
                // Relabels the caption so the same text view shows durations instead of kilograms.
                weightAndDurationTextView.setText("Duration");
                weightTextView.setText(exerciseWeightOrDuration);
            }
            //set the images
            Glide.with(context).load(Links.Companion.getExerciseShowImages() + filteredExercises.get(childPosition).getExerciseImage()).apply(
                    new RequestOptions().override(85, 85))
                    .into(imageView);

            // Opens the ShowImages dialog fragment with the exercise's image name and isExercise
            // "1".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ShowImages fragment = new ShowImages();
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    bundle.putString("imageString", exercise.getExerciseImage());
                    bundle.putString("isExercise", "1");
                    fragment.setArguments(bundle);
                    fragment.show(fragmentManager, "dd");
                }
            });
            graphTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The graph screen receives the exercise's name, id and type as extras.
                    Intent graphIntent = new Intent(context, ExerciseGraphCompained.class);
                    graphIntent.putExtra("exerciseName", exercise.getExerciseName());
                    graphIntent.putExtra("exerciseID", exercise.getExerciseID());
                    graphIntent.putExtra("exerciseType", exercise.getExerciseType());
                    context.startActivity(graphIntent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            context).create();
                    alertDialog.setTitle("Delete Exercise");
                    alertDialog.setMessage("Are you sure you want to delete this exercises??");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion goes by group number, so every round row that shares it is
                            // removed from the database.
                            deleteExercise(exercise.getGroupNumber(), userInfromation.Companion.getUserID());
                            // dateList and secondLevel still hold the deleted rows, so the home
                            // page is started again on the history tab (position 2) instead of
                            // editing the lists in place.
                            Intent intent = new Intent(context, HomePage.class);
                            // Set before the activity starts so the new HomePage can read which
                            // tab to open.
                            helperPage.Companion.setContainerPostion(2);
                            context.startActivity(intent);
                            dialog.dismiss();
                            // Invalidating and then notifying makes the list drop and rebuild its
                            // current views while the new HomePage starts.
                            notifyDataSetInvalidated();
                            notifyDataSetChanged();
                            new PrefManager(context).setPlayedExercises(false);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    return false;
                }
            });
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int i, int i1) {
        // All children report as selectable so the list can deliver child click events.
        return true;
    }

    /**
     * Opens a new DataBase helper per call and removes every exercise row stored under the given
     * date.
     */
    private void deleteFullDay(String id, String date) {
        DataBase dataBase = new DataBase(context);
        dataBase.deleteExercisesDay(date);
    }

    /**
     * Opens a new DataBase helper per call and removes the rows stored under the given group
     * number.
     */
    private void deleteExercise(String groupNumber, String userID) {
        DataBase dataBase = new DataBase(context);
        dataBase.deleteOneExercise(groupNumber);
    }

}
