/*
 * Shows one exercise's history as a combined bar and line chart: bars give the value of each round
 * per session date, and for weight exercises a line adds the repetition counts. onCreate reads the
 * exercise id and type from the launching Intent and calls getRepForLineData (weight type only),
 * then getExerciseData. It then sizes and groups the bars and labels the x axis. getExerciseData
 * fills the shared fields dateNameList and exerciseRound1 to exerciseRound7 from DataBase rows,
 * and onCreate reads those fields afterwards, so the call order matters. Weight bars are labelled
 * by MyValueFormatterRep; duration bars are stored as seconds via convertStringTime and turned
 * back into clock text by MyValueFormatter.
 */
package com.brivolor.brivolor.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivolor.brivolor.DataBase;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.ExerciseInfoForBarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the chart and the lists it is built from; onCreate fills the fields and nothing here
 * clears them, so each instance builds its chart once.
 */
public class ExerciseGraphCompained extends AppCompatActivity {
    CombinedChart mChart;
    /**
     * Date labels for the x axis, one per run of consecutive rows sharing a group value.
     * IndexAxisValueFormatter shows entry k at x index k, and the list size also sets the axis
     * maximum.
     */
    final List<String> dateNameList = new ArrayList<>();
    /**
     * Bars of round 1; rounds 2 to 7 follow in the lists below. Each entry starts at x equal to
     * its row index and keeps that position only when the bars are not grouped, because groupBars
     * sets the n-th entry of every set into the n-th group.
     */
    List<BarEntry> exerciseRound1 = new ArrayList<>();
    List<BarEntry> exerciseRound2 = new ArrayList<>();
    List<BarEntry> exerciseRound3 = new ArrayList<>();
    List<BarEntry> exerciseRound4 = new ArrayList<>();
    List<BarEntry> exerciseRound5 = new ArrayList<>();
    List<BarEntry> exerciseRound6 = new ArrayList<>();
    List<BarEntry> exerciseRound7 = new ArrayList<>();
    // the rounds in order, for ExerciseGraph.keepRoundsUnderTheirDates
    final List<List<BarEntry>> rounds = Arrays.asList(exerciseRound1, exerciseRound2, exerciseRound3,
            exerciseRound4, exerciseRound5, exerciseRound6, exerciseRound7);

    /**
     * Spacing in x units passed to groupBars: 0.4 of each one-unit group stays empty between
     * groups, and the bars inside a group touch.
     */
    float groupSpace = 0.4f;
    float barSpace = 0f;
    /**
     * Starting value only; onCreate recomputes it from the number of bar sets.
     */
    float barWidth = 0.2f;


    /**
     * Extras copied from the launching Intent in onCreate.
     */
    String exerciseName;
    String exerciseID;
    String exerciseType;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_graph_compained);

        // Makes English the default locale and resource configuration before any chart data is
        // built, so the DecimalFormat objects created later in getExerciseData use '.' for
        // decimals and ',' for grouping.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // exerciseType must be present, because it is compared with equals here and in
        // getExerciseData, and a missing extra throws NullPointerException.
        Intent in = getIntent();
        exerciseName = in.getStringExtra("exerciseName");
        exerciseID = in.getStringExtra("exerciseID");
        exerciseType = in.getStringExtra("exerciseType");

        mChart = (CombinedChart) findViewById(R.id.combinedChart);

        mChart.setTouchEnabled(true);

        mChart.setDrawGridBackground(true);

        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);

        // Bars are drawn first and the repetition line is drawn over them.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});

        // Weight exercises (type "1") get both a repetition line and bars. Any other type gets
        // bars only, so the chart then holds no line data.
        CombinedData data = new CombinedData();
        if(exerciseType.equals("1"))
            data.setData(getRepForLineData(exerciseID));
        // getExerciseData fills dateNameList and the exerciseRound lists, which the lines below
        // read, so it must run before them. It only appends, so calling it twice would duplicate
        // bars and labels.
        data.setData(getExerciseData(exerciseID));


        mChart.setScaleEnabled(true);

        // setData has to come before getBarData below, which reads the bar data back from the
        // chart.
        mChart.setData(data);
        mChart.invalidate();

        mChart.setDescription(null);


        // The set count depends on which branch getExerciseData chose. With three sets: (1 - 0.4)
        // / 3 - 0 = 0.2 per bar. With seven sets each bar is about 0.086 wide.
        barWidth = (1f - groupSpace) / mChart.getBarData().getDataSets().size() - barSpace;
        mChart.getBarData().setBarWidth(barWidth);


        // Bars are grouped only when a second round exists; with round 1 alone each bar stays at
        // its own x. In this library a group is (barWidth + barSpace) * setCount + groupSpace
        // wide. The bar width above shares what the group space leaves of 1.0 among the rounds,
        // so each group is one x unit, under its date label.
        if(!exerciseRound2.isEmpty() && exerciseRound2.size() != 0)
            mChart.getBarData().groupBars(0f, groupSpace, barSpace);
        // Bars rise from zero over 3000 ms.
        mChart.animateY(3000);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setGranularityEnabled(true);
        // One x unit per group, so with 4 date labels the axis ends at 4.
        xAxis.setAxisMaximum(dateNameList.size());
        // Centred labels are drawn in the middle of each one-unit group rather than at its left
        // edge.
        xAxis.setCenterAxisLabels(true);


        xAxis.setDrawGridLines(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // x index k shows dateNameList entry k; an index past the end of the list gets an empty
        // label.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateNameList));

        YAxis rightAxis = mChart.getAxisRight(); // no right axis
        rightAxis.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft(); // no left axis
        leftAxis.setEnabled(false);

    }


    /**
     * Loads the rows for exerciseID and records one date label per run of rows with the same
     * group. Each row becomes a bar in the list of its round. The method returns a BarData with
     * one set per round, up to the highest round that has entries. For type "1" the value is read
     * as a number (weight); for any other type it is read as "m:s" duration text.
     */
    private BarData getExerciseData(String exerciseID) {
        ArrayList graphData1 = new ArrayList();
        List<ExerciseInfoForBarChart> exerciseInf = new ArrayList<>();
        if (exerciseType.equals("1")) // for weight
        {

            graphData1.clear();

            DataBase db = new DataBase(this);
            // Labels and x positions both follow the order in which DataBase returns the rows.
            exerciseInf = db.getExerciseInfForGraph(exerciseID);
            String groupNumber = "";
            // groupNumber starts empty, so the first row always adds a label unless its group is
            // itself empty. Later rows add one only when their group differs from the row just
            // before, so a group that comes back after another gets a second label.
            for (int i = 0; i < exerciseInf.size(); i++) {

                if (!exerciseInf.get(i).getExerciseGroup().equals(groupNumber))
                    dateNameList.add(exerciseInf.get(i).getExerciseDate());
                groupNumber = exerciseInf.get(i).getExerciseGroup();

            }


            // Only rows of type "1" become bars, but i counts every row, so skipped rows leave
            // gaps in the x values. A round outside "1" to "7" adds no bar.
            for (int i = 0; i < exerciseInf.size(); i++) {
                if (exerciseInf.get(i).getExerciseType().equals("1")) {// weight
                    // graph
                    ExerciseGraph.keepRoundsUnderTheirDates(rounds, exerciseInf.get(i).getExerciseRound(), i);

                    // Float.parseFloat throws NumberFormatException on a weight that is not a
                    // number.
                    if (exerciseInf.get(i).getExerciseRound().equals("1")) {
                        exerciseRound1.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("2")) {
                        exerciseRound2.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("3")) {
                        exerciseRound3.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("4")) {
                        exerciseRound4.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("5")) {
                        exerciseRound5.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("6")) {
                        exerciseRound6.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }
                    if (exerciseInf.get(i).getExerciseRound().equals("7")) {
                        exerciseRound7.add(new BarEntry(
                                i, Float.parseFloat(exerciseInf.get(i).getExerciseWeight())));
                    }

                }

            }


            // The highest nonempty round picks the branch. If round 5 is the highest with entries,
            // sets for rounds 1 to 5 are built even when a lower round is empty, so set k always
            // holds round k. With no rows at all, the final branch returns a single empty set.
            BarData d=null;
            if(!exerciseRound7.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setValueFormatter(new MyValueFormatterRep());
                set1.setColor(Color.rgb(160, 193, 235));
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(64, 166, 126));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set6 = new BarDataSet(exerciseRound6, "Round 6");
                set6.setColor(Color.rgb(75, 136, 167));
                set6.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set7 = new BarDataSet(exerciseRound7, "Round 7");
                set7.setColor(Color.rgb(64, 166, 126));
                set7.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1, set2, set3, set4, set5, set6, set7);


            } else if(!exerciseRound6.isEmpty()){
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set6 = new BarDataSet(exerciseRound6, "Round 6");
                set6.setColor(Color.rgb(75, 136, 167));
                set6.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1, set2, set3, set4, set5, set6);

            } else if(!exerciseRound5.isEmpty()){
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatterRep());


                 d = new BarData(set1, set2, set3, set4, set5);

            }else if(!exerciseRound4.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1, set2, set3, set4);

            }else if(!exerciseRound3.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1, set2, set3);


            }else if(!exerciseRound2.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1, set2);

            }
            else {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(87, 193, 235));
                set1.setValueFormatter(new MyValueFormatterRep());

                 d = new BarData(set1);
            }

            return d;
        } else // for duration

        {
            // Same flow as the weight branch, but over the duration rows, with no filter on the
            // row type.
            graphData1.clear();

            DataBase db = new DataBase(this);
            ArrayList timeArray = new ArrayList();

            List<ExerciseInfoForBarChart> exerciseInf1 = db.getExerciseInfoDurationType(exerciseID);
            String groupNumber = "";
            // The same run-of-groups rule as above decides the date labels.
            for (int i = 0; i < exerciseInf1.size(); i++) {

                if (!exerciseInf1.get(i).getExerciseGroup().equals(groupNumber))
                    dateNameList.add(exerciseInf1.get(i).getExerciseDate());
                groupNumber = exerciseInf1.get(i).getExerciseGroup();

            }
            // Every row whose round is "1" to "7" becomes a bar at x equal to its row index.
            for (int i = 0; i < exerciseInf1.size(); i++) {
                ExerciseGraph.keepRoundsUnderTheirDates(rounds, exerciseInf1.get(i).getExerciseRound(), i);
                if (exerciseInf1.get(i).getExerciseRound().equals("1")) {

                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    // The bar height is the duration in seconds from convertStringTime, and the
                    // original "m:s" text is kept as the entry's data. Text that convertStringTime
                    // cannot split or parse throws and stops the chart from being built.
                    exerciseRound1.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }
                if (exerciseInf1.get(i).getExerciseRound().equals("2")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound2.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }
                if (exerciseInf1.get(i).getExerciseRound().equals("3")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound3.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }
                if (exerciseInf1.get(i).getExerciseRound().equals("4")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound4.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }

                if (exerciseInf1.get(i).getExerciseRound().equals("5")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound5.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }

                if (exerciseInf1.get(i).getExerciseRound().equals("6")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound6.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }

                if (exerciseInf1.get(i).getExerciseRound().equals("7")) {
                    timeArray.add(exerciseInf1.get(i).getExerciseWeight());
                    exerciseRound7.add(new BarEntry(
                            i, convertStringTime(exerciseInf1.get(i).getExerciseWeight()),
                            exerciseInf1.get(i).getExerciseWeight()));
                }

            }
            // Same set selection as the weight branch, but the values are printed as clock time by
            // MyValueFormatter.
            BarData d = null;
            if(!exerciseRound7.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setValueFormatter(new MyValueFormatter());
                set1.setColor(Color.rgb(160, 193, 235));
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatter());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatter());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatter());
                BarDataSet set6 = new BarDataSet(exerciseRound6, "Round 6");
                set6.setColor(Color.rgb(75, 136, 167));
                set6.setValueFormatter(new MyValueFormatter());
                BarDataSet set7 = new BarDataSet(exerciseRound7, "Round 7");
                set7.setColor(Color.rgb(64, 166, 126));
                set7.setValueFormatter(new MyValueFormatter());

                 d = new BarData(set1, set2, set3, set4, set5, set6, set7);


            }else if(!exerciseRound6.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatter());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatter());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatter());
                BarDataSet set6 = new BarDataSet(exerciseRound6, "Round 6");
                set6.setColor(Color.rgb(75, 136, 167));
                set6.setValueFormatter(new MyValueFormatter());


                 d = new BarData(set1, set2, set3, set4, set5, set6);


            }else if(!exerciseRound5.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatter());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatter());
                BarDataSet set5 = new BarDataSet(exerciseRound5, "Round 5");
                set5.setColor(Color.rgb(248, 207, 93));
                set5.setValueFormatter(new MyValueFormatter());


                d = new BarData(set1, set2, set3, set4, set5);


            }
            else if(!exerciseRound4.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatter());
                BarDataSet set4 = new BarDataSet(exerciseRound4, "Round 4");
                set4.setColor(Color.rgb(237, 87, 98));
                set4.setValueFormatter(new MyValueFormatter());

                 d = new BarData(set1, set2, set3, set4);

            } else if(!exerciseRound3.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3 = new BarDataSet(exerciseRound3, "Round 3");
                set3.setColor(Color.rgb(48, 93, 122));
                set3.setValueFormatter(new MyValueFormatter());

                d = new BarData(set1, set2, set3);

            } else if(!exerciseRound2.isEmpty()) {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2 = new BarDataSet(exerciseRound2, "Round 2");
                set2.setColor(Color.rgb(37, 158, 187));
                set2.setValueFormatter(new MyValueFormatter());

                d = new BarData(set1, set2);

            }
            else {
                BarDataSet set1 = new BarDataSet(exerciseRound1, "Round 1");
                set1.setColor(Color.rgb(160, 193, 235));
                set1.setValueFormatter(new MyValueFormatter());

                d = new BarData(set1);

            }

            return d;


        }

    }


    /**
     * Labels weight bars with one decimal place and grouping, followed by "KG": 62.5 gives
     * "62.5KG" and 1234 gives "1,234.0KG". The symbols follow the default locale in effect when
     * the formatter is built, which onCreate sets to English beforehand.
     */
    public class MyValueFormatterRep implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatterRep() {
            mFormat = new DecimalFormat("###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "KG";
        }
    }


    /**
     * Builds the repetition line for weight rows. It first lists the group numbers in row order.
     * It then walks them with a running x of k + 0.25 for the k-th group and adds one point per
     * weight row of that group, with the repetition count as y.
     */
    private LineData getRepForLineData(String exerciseID) {
        List<Entry> entries = new ArrayList<Entry>();
        LineData d = new LineData();
        ArrayList graphData1 = new ArrayList();
        List<ExerciseInfoForBarChart> exerciseInf = new ArrayList<>();
        List<String> onlyGroupNumberString = new ArrayList<>();

        graphData1.clear();

        DataBase db = new DataBase(this);
        exerciseInf = db.getExerciseInfForGraph(exerciseID);
        String groupNumber = "0";
        // Groups are compared as integers with the previous listed one, starting from 0. A
        // non-numeric group throws NumberFormatException, and a first group numbered 0 matches the
        // start value and is not listed.
        for (int i = 0; i < exerciseInf.size(); i++) {

            if (Integer.parseInt(groupNumber) != Integer.parseInt(exerciseInf.get(i).getExerciseGroup())) {

                groupNumber = exerciseInf.get(i).getExerciseGroup();
                onlyGroupNumberString.add(groupNumber);

            }
        }
        // end is the x of round 1 in the current group. 0.25 and 1.0 are exact in binary, so it
        // stays exactly k + 0.25.
        float end = 0.25f;
        for (int i = 0; i < onlyGroupNumberString.size(); i++) {

            for (int r = 0; r < exerciseInf.size(); r++) {

                // Each listed group rescans all rows. Only weight rows whose group text equals the
                // listed text contribute, in row order.
                if (exerciseInf.get(r).getExerciseType().equals("1") &&
                        onlyGroupNumberString.get(i).equals(exerciseInf.get(r).getExerciseGroup())) {


                    if (exerciseInf.get(r).getExerciseRound().equals("1")) {
                        entries.add(new Entry(
                                end, Float.parseFloat(exerciseInf.get(r).getExerciseRepetition())));

                    } else {
                        // shift the point inside the group according to its round
                        String[] endParts = String.valueOf(end).split("\\.");

                        // The fraction of end is read from its decimal text: for end 2.25 the
                        // parts are "2" and "25", which gives 0.25.
                        String integerPart = endParts[0].trim();

                        String fractionalPart = endParts[1].trim();

                        Double fraction = Double.valueOf("0" + "." + fractionalPart);

                        // Worked example: in group 2, round 3 gives 0.25 * 3 + 2 = 2.75 and round
                        // 2 gives 2.5, while round 1 above stays at 2.25.
                        Double offset = fraction * Integer.parseInt(exerciseInf.get(r).getExerciseRound());
                        Double x = offset + Integer.valueOf(integerPart);

                        // The Double is turned back into a float through its text.
                        // Float.parseFloat throws NumberFormatException on a repetition count that
                        // is not a number.
                        entries.add(new Entry(
                                Float.valueOf(String.valueOf(x)), Float.parseFloat(exerciseInf.get(r).getExerciseRepetition())));

                    }

                }


            }
            // Moves one x unit on for the next group, matching one bar group per unit.
            end = end + 1.00f;

        }

        // All points form a single black line set. They were added group by group, and in row
        // order within a group.
        LineDataSet set = new LineDataSet(entries, "Number of Repetition");
        set.setColor(Color.rgb(0, 0, 0));
        set.setCircleColor(Color.rgb(0, 0, 0));// black circle color
        set.setFillColor(Color.rgb(0, 0, 0));
        set.setValueTextColor(Color.rgb(0, 0, 0));
        d.addDataSet(set);

        return d;
    }

    /**
     * Converts "m:s" text into total seconds: "2:30" gives 2 * 60 + 30 = 150. Each part is
     * trimmed, so " 2 : 30 " also works. Text without ':' throws ArrayIndexOutOfBoundsException
     * and a non-numeric part throws NumberFormatException. A third field is ignored, so "1:02:03"
     * gives 62.
     */
    public Integer convertStringTime(String time) {
        String[] parts = time.split(":");
        String minutes = parts[0].trim();

        String seconds = parts[1].trim();

        return (Integer.valueOf(minutes) * 60) + Integer.valueOf(seconds);
    }


    /**
     * Turns a bar value in seconds back into clock text: a value under 60 gives "00:ss", a value
     * under 3600 gives "mm:ss", and larger values give "hh:mm:ss".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Exactly one of the three branches below fills this for any value, because they test
            // the value in ascending ranges.
            String formatted = "";


            // Values below 60 print as "00:" plus the whole number, padded to two
            // digits. For example, 45 gives "00:45" and 5 gives "00:05". Removing ".0" assumes the
            // value is a whole number.
            if (value < 60) {

                String secondT = String.valueOf(value);
                secondT = secondT.replace(".0", "");
                if (secondT.length() < 2)
                    secondT = "0" + secondT;

                formatted = "00:" + secondT;
            }

            // value is divided in place, so after this branch it is below 60 and the hour branch
            // cannot also run. Example: 61 gives 1.0166667, so the minutes are "1" and the seconds
            // are round(0.0166667 * 60) = 1, giving "01:01".
            if (value >= 60 && value < 3600) {
                value = value / 60;

                String[] minuteParts = String.valueOf(value).split("\\.");
                String minutesText = minuteParts[0].trim();
                // the fraction of a minute, back in seconds (150 s gives "02:30")
                String secondsText = String.valueOf(Math.round((value - (int) value) * 60));
                // Minutes and seconds are padded to at least two digits before being joined with
                // ':'.
                if (minutesText.length() < 2)
                    minutesText = "0" + minutesText;


                if (secondsText.length() < 2)
                    secondsText = "0" + secondsText;

                formatted = minutesText + ":" + secondsText;

            }

            // Builds three colon-separated fields, hours, minutes and seconds. Each field is padded
            // to at least two digits.
            if (value >= 3600) {
                // Example 3725: 3725 / 60 is about 62.083, so the whole minutes are "62".
                String minute = String.valueOf(value / 60);
                String[] minutes = minute.split("\\.");
                String minutTemp = minutes[0];
                minutTemp = minutTemp.trim();

                // These fractional digits are replaced further down by value % 60.
                String secondTemp = minutes[1];
                secondTemp = secondTemp.trim();


                // 62 / 60.00 is about 1.033, giving hours "1", and the fraction .033 times 60
                // rounds to 2 minutes. At exactly 3600 the text is "1.0", so the fraction is 0 and
                // the minutes are "00".
                double hourTemp = Integer.valueOf(minutTemp) / 60.00;

                String[] hourParts = String.valueOf(hourTemp).split("\\.");
                String hoursText = hourParts[0].trim();

                String hourFraction = hourParts[1].trim();
                double fractionOfHour = Double.parseDouble("." + hourFraction);

                double minutesOfHour = fractionOfHour * 60;
                // Math.round of a double returns a long, whose text has no '.', so the split keeps
                // one element.
                String[] minutesText = String.valueOf(Math.round(minutesOfHour)).split("\\.");
                minutesText[0] = minutesText[0].trim();

                // The seconds come straight from the total: 3725 % 60 = 5, so the example gives
                // "01:02:05".
                secondTemp = String.valueOf(Math.round(value % 60));

                if (secondTemp.length() < 2)
                    secondTemp = "0" + secondTemp;


                if (minutesText[0].length() < 2)
                    minutesText[0] = "0" + minutesText[0];


                if (hoursText.length() < 2)
                    hoursText = "0" + hoursText;

                formatted = hoursText + ":" + minutesText[0] + ":" + secondTemp;
            }
            return formatted;
        }
    }


}
