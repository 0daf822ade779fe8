/*
 * Shows a paid routine's user history as an expandable list with one group per day and, under each
 * day, the exercises logged in round "1" together with their repetitions, weights, duration,
 * feedback and image. The constructor builds filteredDays once from Days. getChildrenCount filters
 * exercises into the single shared filteredExercises list for one group, and getChildView reruns
 * that filter before reading the list by child position. Each day row has a restart prompt that
 * sends a GET request and then finishes the hosting screen, so the context passed in must be an
 * Activity.
 */
package com.brivolor.brivolor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivolor.brivolor.Links;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.helperPage;
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel;
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel;
import com.brivolor.brivolor.models.PaidRoutineUserHistoryExercisesListModel;
import com.brivolor.brivolor.models.PaidRoutineUserHistoryRepDurationModel;
import com.brivolor.brivolor.userInfromation;

import java.util.ArrayList;

public class PaidRoutineUserHistoryExpandableListSecondLevelAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows, building dialogs and the request queue, and cast to Activity when a
     * restart is confirmed.
     */
    private Context context;
    ArrayList<PaidRoutineUserHistoryExercisesListModel> exercises;
    ArrayList<PaidRoutineFullPlanDaysModel> Days;
    ArrayList<PaidRoutineUserHistoryRepDurationModel> rep;
    ArrayList<PaidRoutineFullPlanWeeksModel> weeks;
    /**
     * Shared by every group: it holds only the exercises of the group last passed to
     * getChildrenCount.
     */
    ArrayList<PaidRoutineUserHistoryExercisesListModel> filteredExercises = new ArrayList<>();
    /**
     * Built once in the constructor, so later changes to Days are not reflected in the group
     * count.
     */
    ArrayList<PaidRoutineFullPlanDaysModel> filteredDays = new ArrayList<>();
    /**
     * Holds the previous Days entry's day order while the constructor scans the list.
     */
    String DayOder = "";


    public PaidRoutineUserHistoryExpandableListSecondLevelAdapter(Context context, ArrayList<PaidRoutineFullPlanDaysModel> Days
            , ArrayList<PaidRoutineUserHistoryExercisesListModel> exercises
            , ArrayList<PaidRoutineUserHistoryRepDurationModel> rep
            , ArrayList<PaidRoutineFullPlanWeeksModel> weeks)
    {
        this.context = context;
        this.exercises = exercises;
        this.Days = Days;
        this.rep = rep;
        this.weeks = weeks;
        // Only consecutive entries with the same day order are merged. Day orders "1","1","2","1"
        // produce three groups: "1", "2", "1". Each kept entry is copied into a new model.
        for (int i = 0; i < Days.size(); i++) {
            if (!Days.get(i).getDayOrder().equals(DayOder)){
                filteredDays.add(new PaidRoutineFullPlanDaysModel(Days.get(i).getWeekNumber(),
                        Days.get(i).getDayNmae(), Days.get(i).getDayOrder(), Days.get(i).getTrainingOrder(),Days.get(i).getRounds())            );
            }
            DayOder = Days.get(i).getDayOrder();
        }

    }

    @Override
    public int getGroupCount() {
        return filteredDays.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rebuilds the one shared list for this group. getChildView rebuilds it for its own group
        // before reading it by child position.
        filteredExercises.clear();
        for (int i = 0; i < exercises.size(); i++) {
            // Rows from other rounds are skipped. A child is a round-"1" row whose week number and
            // day order both match the group's.
            if (exercises.get(i).getRounds().equals("1"))
                if (filteredDays.get(groupPosition).getWeekNumber().equals(exercises.get(i).getWeekNumber()) &&
                        exercises.get(i).getDayOrder().equals(filteredDays.get(groupPosition).getDayOrder())
                ) {
                    filteredExercises.add(new PaidRoutineUserHistoryExercisesListModel(exercises.get(i).getExerciseNames(),
                            exercises.get(i).getTrainingOrder(),
                            exercises.get(i).getExercisesImage(),
                            exercises.get(i).getDayOrder(),
                            exercises.get(i).getRounds(),
                            exercises.get(i).getFeedBack(),
                            exercises.get(i).getWeekNumber(),
                            exercises.get(i).getDuration()

                    ));

                }
        }

        return filteredExercises.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild return the boxed position, not a model object.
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
        // Reports stable ids although every id is just the position passed in.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the convertView that was passed in is not
        // reused.
        convertView = layoutInflater.inflate(R.layout.paid_routine_user_history_day_row, null);
        TextView tv_day_name = (TextView) convertView.findViewById(R.id.paid_routine_user_history_tv_day_name);
        TextView tv_rest_day = (TextView) convertView.findViewById(R.id.paid_routine_user_history_tv_rest_day);

        final String dayName = filteredDays.get(groupPosition).getDayNmae();
        tv_rest_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure you want to restart this day");
                builder.setCancelable(false);
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the group's day name, day order and week number
                        // together with the global training and user ids. The Activity is then
                        // finished straight after the request is queued, without waiting for the
                        // reply.
                        restartDay(filteredDays.get(groupPosition).getDayNmae(),
                        filteredDays.get(groupPosition).getDayOrder(),
                        filteredDays.get(groupPosition).getWeekNumber(),
                        helperPage.Companion.getTrainingId(),
                        userInfromation.Companion.getUserID());
                        ((Activity)context).finish();


                    }
                });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
            };
        });
        tv_day_name.setText(dayName);


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list may have counted another day since; fill filteredExercises with this day's exercises.
        getChildrenCount(groupPosition);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.paid_routine_user_history_exercises_row, null);
        TextView tv_exercises_title = (TextView) convertView.findViewById(R.id.paid_routine_user_history_exercises_tv_title);
        TextView tv_exercises_rep = (TextView) convertView.findViewById(R.id.paid_routine_user_history_exercises_tv_rep);
        TextView tv_exercises_weight = (TextView) convertView.findViewById(R.id.paid_routine_user_history_exercises_tv_weight);
        ImageView iv_exercises_image = (ImageView) convertView.findViewById(R.id.paid_routine_user_history_exercises_iv_image);
        TextView tv_exercises_duration = (TextView) convertView.findViewById(R.id.paid_routine_user_history_exercises_tv_duration);
        TextView tv_exercises_feedback = (TextView) convertView.findViewById(R.id.paid_routine_user_history_exercises_tv_feedback);
        ConstraintLayout testLayout = (ConstraintLayout) convertView.findViewById(R.id.test_layout);

        // setPadding takes pixels, so this is 5 px on the left and right, whatever the screen
        // density.
        testLayout.setPadding(5,0,5,0);

        String exercisesTitle = filteredExercises.get(childPosition).getExerciseNames();
        String ExercisesFeedBack = filteredExercises.get(childPosition).getFeedBack();
        String ExercisesDuration = filteredExercises.get(childPosition).getDuration();


        tv_exercises_title.setText(exercisesTitle);
        tv_exercises_feedback.setText(ExercisesFeedBack);
        tv_exercises_duration.setText(ExercisesDuration);
        ArrayList<String> repList = new ArrayList<>();
        ArrayList<String> weightList = new ArrayList<>();

        // Gathers every rep row that matches the exercise's training order, day order and week,
        // across all rounds. Matches are kept in rep's order, one entry per row.
        for (int i = 0; i < rep.size(); i++) {
            if (rep.get(i).getTrainingOrder().equals(filteredExercises.get(childPosition).getTrainingOrder()) &&
                    rep.get(i).getDayOrder().equals(filteredExercises.get(childPosition).getDayOrder()) &&
                    rep.get(i).getWeekNumber().equals(filteredExercises.get(childPosition).getWeekNumber())
            ) {
                repList.add(rep.get(i).getExerciseRepetition());
                weightList.add(rep.get(i).getExerciseDurationWeight());
            }
        }
        // ArrayList's string form is bracketed and comma-separated. For example, reps 10, 8 and 6
        // display as "[10, 8, 6]".
        String repStringArray = String.valueOf(repList);
        String weightStringArray = String.valueOf(weightList);
        tv_exercises_rep.setText(repStringArray);
        tv_exercises_weight.setText(weightStringArray);
        // The image URL is the base exercise-image link followed directly by the exercise's image
        // name. Glide ties the load to this row view.
        Glide.with(convertView).load(Links.Companion.getExerciseShowImages() + (filteredExercises.get(childPosition).getExercisesImage())).into(iv_exercises_image);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Asks the server to restart the given day of the training
    private void restartDay(String DayName, String DayOrder,String WeekNumber,String TrainingForSaleID,String UserID) {
        // Creates a fresh Volley queue on every restart.
        RequestQueue queue = Volley.newRequestQueue(context);
        // The parameters are appended directly to the base link, and each value is URL-encoded
        // with Uri.encode.
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, Links.Companion.getPaidRoutineRestDay()+"TrainingForSaleID="+Uri.encode(TrainingForSaleID)+"&UserID="+Uri.encode(UserID)+"&DayName="+Uri.encode(DayName)+"&DayOrder="+Uri.encode(DayOrder)+"&WeekNumber="+Uri.encode(WeekNumber), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A toast appears only for a non-empty response body. A failed request shows no
                // message.
                if (response.length() > 0) {
                    Toast.makeText(context, R.string.day_have_been_restarted, Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(mStringRequest);
    }
}
