/*
 * Shows an exercise's logged history as a bar chart with one bar per round and one group of bars
 * per date, using the exercise name, id and type that onCreate reads from the launching intent.
 * getExerciseData loads the rows from DataBase and sorts each row into one of seven per-round
 * entry lists. The rows hold weights for type "1", or "mm:ss" durations for type "0" that
 * convertStringTime turns into seconds, and keepRoundsUnderTheirDates runs first for each row so
 * that entry k of every list belongs to the k-th date. The highest non-empty round list, checked
 * from round 7 down for weights and from round 3 down for durations, decides how many data sets
 * are built. Two or more sets go to GroupData, which sets the legend and axes and groups the bars
 * under the date labels, while round 1 alone is drawn ungrouped in place. The inner formatters
 * label weight bars in kilograms and duration bars as clock times, and barChart must be bound
 * before getExerciseData runs.
 */
package com.brivolor.brivolor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brivolor.brivolor.DataBase;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.ExerciseInfoForBarChart;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields hold the chart and label views bound in onCreate and the extras read there;
 * getExerciseData receives the id and type as parameters but draws into barChart directly.
 */
public class ExerciseGraph extends AppCompatActivity {
    /**
     * Every drawing step below calls into this chart, so it must be assigned from the layout
     * before getExerciseData runs, as onCreate does.
     */
    BarChart barChart;
    LineChart lineChart;
    TextView tvExerciseName;
    /**
     * These are null when the launching intent lacks the matching extra, since getStringExtra
     * returns null then.
     */
    String exerciseName;
    String exerciseID;
    String exerciseType;

    /**
     * The views must be bound before getExerciseData draws into barChart. A missing "exerciseType"
     * extra leaves the type null, and the equals call in getExerciseData then throws
     * NullPointerException; a type other than "1" or "0" matches neither branch and leaves the
     * chart without data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_graph_act);
        barChart = (BarChart) findViewById(R.id.exercise_bar_graph);
        lineChart = (LineChart) findViewById(R.id.exercise_line_graph);
        tvExerciseName = (TextView) findViewById(R.id.exercise_bar_graph_tv_name);

        Intent intent = getIntent();
        exerciseName = intent.getStringExtra("exerciseName");
        exerciseID = intent.getStringExtra("exerciseID");
        exerciseType = intent.getStringExtra("exerciseType");
        getExerciseData(exerciseID, exerciseType);
        tvExerciseName.setText(exerciseName);
    }

    /**
     * Builds the per-round entry lists for exe_id and hands them to the chart. Entries are created
     * in row order with the row index j as x; in the grouped cases GroupData's groupBars replaces
     * those x values, so only each entry's position in its list decides its date. When every round
     * list stays empty, as with no rows, no branch runs and the chart gets no data.
     */
    public  void getExerciseData(String exe_id , final String exerciseType){
        ArrayList<ExerciseInfoForBarChart> listExerciseData = new ArrayList<>();
        // Holds the group of the last row seen; a row whose group differs from it opens a new
        // date.
        String currentGroup = "";
        List<BarEntry> round1Month = new ArrayList<>();
        List<BarEntry> round2Month = new ArrayList<>();
        List<BarEntry> round3Month = new ArrayList<>();
        List<BarEntry> round4Month = new ArrayList<>();
        List<BarEntry> round5Month = new ArrayList<>();
        List<BarEntry> round6Month = new ArrayList<>();
        List<BarEntry> round7Month = new ArrayList<>();
        // the rounds in order, for keepRoundsUnderTheirDates
        List<List<BarEntry>> rounds = Arrays.asList(round1Month, round2Month, round3Month, round4Month, round5Month, round6Month, round7Month);
        // The x-axis labels, one per run of rows sharing a group, in row order; their count is the
        // number of groups GroupData lays out.
        List<String> dates = new ArrayList<>();
        if(exerciseType.equals("1")) {
            listExerciseData.clear();

            // Each group's rows are expected to sit together and start with round 1: a group that
            // reappears after another one gets a second label, and keepRoundsUnderTheirDates
            // counts dates by round-1 entries.
            listExerciseData = new DataBase(this).getExerciseInfForGraph(exe_id);
            // one x-axis label per exercise group
            for (int i = 0; i < listExerciseData.size(); i++) {
                if (!listExerciseData.get(i).getExerciseGroup().equals(currentGroup)) {
                    dates.add(listExerciseData.get(i).getExerciseDate());
                    currentGroup = listExerciseData.get(i).getExerciseGroup();
                }
            }
            // Second pass over the same rows, turning each row into one bar in its round's list.
            for (int j = 0; j < listExerciseData.size(); j++) {
                // Padding comes before the add, so the entry added below lands at its date's
                // index. Example: dates A with rounds 1, 2, 3, B with round 1, C with rounds 1, 2.
                // When C's round 2 row arrives, round 1 holds three entries and round 2 one, so
                // one empty bar is added and round 2 becomes [A, empty, C]; round 3 stays [A]
                // until a later round 3 row needs it.
                keepRoundsUnderTheirDates(rounds, listExerciseData.get(j).getExerciseRound(), j);

                // The weight text is parsed for the bar height and kept, with "KG" appended, as
                // the entry's data object; MyValueFormatterRep formats only the height. Weight
                // text that is not a number throws NumberFormatException, and a round above "7"
                // gets no bar.
                if (listExerciseData.get(j).getExerciseRound().equals("1")) {
                    round1Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                }

                if (listExerciseData.get(j).getExerciseRound().equals("2")) {
                    round2Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                }

                if (listExerciseData.get(j).getExerciseRound().equals("3")) {
                    round3Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                }

                if (listExerciseData.get(j).getExerciseRound().equals("4")) {
                    round4Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                }
                if (listExerciseData.get(j).getExerciseRound().equals("5")) {
                        round5Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                    }

                    if (listExerciseData.get(j).getExerciseRound().equals("6")) {
                        round6Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                    }

                    if (listExerciseData.get(j).getExerciseRound().equals("7")) {
                        round7Month.add(new BarEntry(j, Float.parseFloat(listExerciseData.get(j).getExerciseWeight()), listExerciseData.get(j).getExerciseWeight() + "KG"));
                    }

            }


            // Lower rounds still get a set even when empty: rows only in rounds 1 and 3 reach the
            // three-set branch with an empty Round 2 set.
            if(!round7Month.isEmpty()){
                BarDataSet set1;
                // Each set gets the color resource tied to its round and its own
                // MyValueFormatterRep, so bar labels print as weights.
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setValueFormatter(new MyValueFormatterRep());
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(ContextCompat.getColor(this, R.color.pie_chart9));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4;
                set4 = new BarDataSet(round4Month, "Round 4");
                set4.setColor(ContextCompat.getColor(this, R.color.pie_chart10));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5;
                set5 = new BarDataSet(round5Month, "Round 5");
                set5.setColor(ContextCompat.getColor(this, R.color.pie_chart1));
                set5.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set6;
                set6 = new BarDataSet(round6Month, "Round 6");
                set6.setColor(ContextCompat.getColor(this, R.color.pie_chart3));
                set6.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set7;
                set7 = new BarDataSet(round7Month, "Round 7");
                set7.setColor(ContextCompat.getColor(this, R.color.pie_chart7));
                set7.setValueFormatter(new MyValueFormatterRep());
                // Sets are passed in round order, so round n is the n-th bar in every group and
                // the n-th legend entry.
                BarData data = new BarData(set1, set2, set3, set4, set5, set6, set7);

                // GroupData sets this data on the chart, sizes the seven bars to fill one x unit
                // and groups them by date.
                GroupData( data,dates);
            }
            else if(!round6Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(ContextCompat.getColor(this, R.color.pie_chart9));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4;
                set4 = new BarDataSet(round4Month, "Round 4");
                set4.setColor(ContextCompat.getColor(this, R.color.pie_chart10));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5;
                set5 = new BarDataSet(round5Month, "Round 5");
                set5.setColor(ContextCompat.getColor(this, R.color.pie_chart1));
                set5.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set6;
                set6 = new BarDataSet(round6Month, "Round 6");
                set6.setColor(ContextCompat.getColor(this, R.color.pie_chart3));
                set6.setValueFormatter(new MyValueFormatterRep());

                BarData data = new BarData(set1, set2, set3, set4, set5,set6);

                GroupData( data,dates);

            }
            else if(!round5Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(ContextCompat.getColor(this, R.color.pie_chart9));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4;
                set4 = new BarDataSet(round4Month, "Round 4");
                set4.setColor(ContextCompat.getColor(this, R.color.pie_chart10));
                set4.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set5;
                set5 = new BarDataSet(round5Month, "Round 5");
                set5.setColor(ContextCompat.getColor(this, R.color.pie_chart1));
                set5.setValueFormatter(new MyValueFormatterRep());

                BarData data = new BarData(set1, set2, set3, set4, set5);

                GroupData( data, dates);
            }
            else if(!round4Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(ContextCompat.getColor(this, R.color.pie_chart9));
                set3.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set4;
                set4 = new BarDataSet(round4Month, "Round 4");
                set4.setColor(ContextCompat.getColor(this, R.color.pie_chart10));
                set4.setValueFormatter(new MyValueFormatterRep());

                BarData data = new BarData(set1, set2, set3, set4);

                GroupData( data, dates);
            }
            else if(!round3Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(Color.rgb(104, 241, 175));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(Color.rgb(164, 228, 251));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(Color.rgb(242, 247, 158));
                set3.setValueFormatter(new MyValueFormatterRep());

                BarData data = new BarData(set1, set2, set3);

                GroupData(data, dates);
            }
            else if(!round2Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatterRep());
                BarData data = new BarData(set1, set2);
                GroupData( data, dates);
            }
            else if(!round1Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatterRep());
                BarData data = new BarData(set1);
                barChart.setDescription(null);
                barChart.setFitBars(true);
                Legend l = barChart.getLegend();
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(true);
                l.setYOffset(20f);
                l.setXOffset(0f);
                l.setYEntrySpace(0f);
                l.setTextSize(8f);
                XAxis xAxis = barChart.getXAxis();
                // Granularity 1 keeps one label per whole x value, which IndexAxisValueFormatter
                // maps to dates by index.
                xAxis.setGranularity(1f);
                xAxis.setGranularityEnabled(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setDrawGridLines(false);
                // In this ungrouped branch entries keep their row index as x, which is the date's
                // index, as each date has one row; the x range holds every date.
                xAxis.setAxisMaximum(dates.size());
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
                YAxis leftAxis = barChart.getAxisLeft();
                // Left axis labels are shortened for large values; the axis starts at zero, with
                // headroom of 35 percent of the axis range above the highest bar.
                leftAxis.setValueFormatter(new LargeValueFormatter());
                leftAxis.setDrawGridLines(true);
                leftAxis.setSpaceTop(35f);
                leftAxis.setAxisMinimum(0f);
                YAxis rightAxis = barChart.getAxisRight();
                rightAxis.setEnabled(false);
                // The bar width is set on the same BarData object right after it is handed to the
                // chart, before invalidate redraws.
                barChart.setData(data);
                data.setBarWidth(0.25f);
                barChart.setFitBars(true); // make the x-axis fit exactly all bars
                barChart.invalidate();
                // The bars grow upward over 5000 ms; the duration branch below uses 1000 ms for
                // the same case.
                barChart.animateY(5000);
            }
        }
        // Duration type: each row holds time text in "mm:ss" form, drawn as seconds.
        if(exerciseType.equals("0")){
            listExerciseData.clear();
            DataBase dataBase = new DataBase(this);
            ArrayList<String> weightData = new ArrayList<>();
            ArrayList<ExerciseInfoForBarChart> listExerciseDataDurationtype = dataBase.getExerciseInfoDurationType(exe_id);
            // Rows are taken group by group: each new group adds its date label, then the inner
            // loop scans every row for that group's members, so the work grows with the number of
            // rows times the number of groups.
            for(int i=0; i<listExerciseDataDurationtype.size(); i++){
                if(!listExerciseDataDurationtype.get(i).getExerciseGroup().equals(currentGroup)) {
                    dates.add( listExerciseDataDurationtype.get(i).getExerciseDate() );
                    currentGroup = listExerciseDataDurationtype.get(i).getExerciseGroup();
                    // collect the rounds that belong to this group
                    for(int j=0; j<listExerciseDataDurationtype.size(); j++){
                        // Only rows of the current group are padded, so padding follows date order
                        // as in the weight branch.
                        if(currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup()))
                            keepRoundsUnderTheirDates(rounds, listExerciseDataDurationtype.get(j).getExerciseRound(), j);

                        // The raw time text goes into weightData and is also the entry's data
                        // object, while convertStringTime gives the height in seconds, e.g.
                        // "02:30" makes a 150-second bar.
                        if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("1")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                            weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                            round1Month.add(new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight() ),  listExerciseDataDurationtype.get(j).getExerciseWeight()));
                        }

                        if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("2")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                            weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                            round2Month.add( new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()) );
                        }

                        if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("3")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                            weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                            round3Month.add(new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()));
                        }

                        if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("4")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                            weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                            round4Month.add( new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()) );

                            if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("5")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                                weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                                round5Month.add( new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()) );
                            }

                            if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("6")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                                weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                                round6Month.add( new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()) );
                            }

                            if(listExerciseDataDurationtype.get(j).getExerciseRound().equals("7")&&currentGroup.equals(listExerciseDataDurationtype.get(j).getExerciseGroup())){
                                weightData.add(listExerciseDataDurationtype.get(j).getExerciseWeight());
                                round7Month.add( new BarEntry(j, convertStringTime( listExerciseDataDurationtype.get(j).getExerciseWeight()),  listExerciseDataDurationtype.get(j).getExerciseWeight()) );
                            }
                        }

                    }

                }
            }
            // Only rounds 1 to 3 are charted for durations: the highest non-empty of those three
            // lists picks the branch, and lists of higher rounds are not passed to the chart.
            if(!round3Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(Color.rgb(104, 241, 175));
                // MyValueFormatter prints each bar's seconds back as "mm:ss" or "hh:mm:ss", while
                // the left axis keeps plain seconds through LargeValueFormatter.
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(Color.rgb(164, 228, 251));
                set2.setValueFormatter(new MyValueFormatter());
                BarDataSet set3;
                set3 = new BarDataSet(round3Month, "Round 3");
                set3.setColor(Color.rgb(242, 247, 158));
                set3.setValueFormatter(new MyValueFormatter());

                BarData data = new BarData(set1, set2, set3);

                GroupData(data, dates);
            }
            else if(!round2Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatter());
                BarDataSet set2;
                set2 = new BarDataSet(round2Month, "Round 2");
                set2.setColor(ContextCompat.getColor(this, R.color.pie_chart8));
                set2.setValueFormatter(new MyValueFormatter());
                BarData data = new BarData(set1, set2);
                GroupData( data, dates );
            }

            else if(!round1Month.isEmpty()){
                BarDataSet set1;
                set1 = new BarDataSet(round1Month, "Round 1");
                set1.setColor(ContextCompat.getColor(this, R.color.pie_chart4));
                set1.setValueFormatter(new MyValueFormatter());
                BarData data = new BarData(set1);
                barChart.setDescription(null);
                barChart.setFitBars(true);
                Legend l = barChart.getLegend();
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(true);
                l.setYOffset(20f);
                l.setXOffset(0f);
                l.setYEntrySpace(0f);
                l.setTextSize(8f);
                XAxis xAxis = barChart.getXAxis();
                xAxis.setGranularity(1f);
                xAxis.setGranularityEnabled(true);
                xAxis.setCenterAxisLabels(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisMaximum(dates.size());
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
                YAxis rightAxis = barChart.getAxisRight();
                rightAxis.setEnabled(false);
                YAxis leftAxis = barChart.getAxisLeft();
                leftAxis.setValueFormatter(new LargeValueFormatter());
                leftAxis.setDrawGridLines(true);
                leftAxis.setSpaceTop(35f);
                leftAxis.setAxisMinimum(0f);
                barChart.setData(data);
                data.setBarWidth(0.25f);
                barChart.setFitBars(true); // make the x-axis fit exactly all bars
                barChart.invalidate();
                barChart.animateY(1000);
            }
        }

    }

    // "mm:ss" -> total seconds
    public Integer convertStringTime(String time){
        // The input needs at least one colon, or parts[1] throws ArrayIndexOutOfBoundsException.
        // A part that is not a whole number throws NumberFormatException, and anything after a
        // second colon is ignored.
        String parts [] = time.split(":");
        String minutes = parts[0].trim();
        String seconds = parts[1].trim();
        // Leading zeros and spaces around each part are accepted: " 02 : 30" gives 2 × 60 + 30 =
        // 150. Minutes are not capped at 59, so "75:00" gives 4500.
        return Integer.valueOf(minutes)*60 + Integer.valueOf(seconds);
    }
    /**
     * Labels weight bars with one decimal and grouping separators, e.g. 1234.5 becomes "1,234.5
     * KG" and 80 becomes "80.0 KG" where the default locale uses commas and periods. Only the
     * value is read, not the entry's own "KG" text.
     */
    public class MyValueFormatterRep implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatterRep() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
            return  mFormat.format(value) + " KG";
        }
    }

    /**
     * Labels duration bars, whose heights are seconds, as clock text; only the value is read, and
     * values are whole seconds when they come from convertStringTime.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;
        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
            String time ="";
            String formatted ="";
            // Values below 60 print as "00:ss". For example, 7 becomes "7.0", then "7", then "07",
            // giving "00:07"; zero gives "00:00".
            if(value<60) {
                time = String.valueOf(value);
                time = time.replace(".0","");
                if (time.length()<2) {
                    time = "0"+time;
                }
                formatted ="00:"+time;

            }
            // Values from 60 to below 3600 come out as minutes and seconds, each padded to at
            // least two digits.
            if(value>=60&&value<3600){
                // The split relies on the float text having a decimal point, which holds for these
                // minute values. For 605 seconds, minutes is about 10.0833, giving "10", and
                // round(0.0833 × 60) = 5, so the label is "10:05".
                float minutes = value/60;
                time =  String.valueOf(minutes);
                String [] arrTimeS = time.split("\\.");
                String wholeMinutes = arrTimeS[0].trim();
                // the fraction of a minute, back in seconds (150 s gives "02:30")
                String seconds = String.valueOf(Math.round((minutes - (int) minutes) * 60));
                if (wholeMinutes.length()<2) {
                    wholeMinutes = "0"+wholeMinutes;
                }
                if (seconds.length()<2) {
                    seconds = "0"+seconds;
                }
                formatted = wholeMinutes +":"+seconds;
            }
            // Values of 3600 and above come out as hours, minutes and seconds, each padded to at
            // least two digits.
            if(value>=3600){
                // Hours and the minutes within the hour are both derived from the whole minutes.
                // For 3725 seconds: minutes is about 62.0833, whole minutes 62, hours 62 / 60 =
                // 1.0333…, giving "1"; the fraction .0333… × 60 rounds to 2; 3725 % 60 is 5; so
                // the label is "01:02:05".
                float minutes = value /60;
                time =  String.valueOf(minutes);
                String [] arrTimeS = time.split("\\.");
                String wholeMinutes = arrTimeS[0].trim();
                String minuteFraction = arrTimeS[1].trim();
                double hours = Integer.valueOf(wholeMinutes);
                hours = hours/60;
                String [] hourParts = String.valueOf(hours).split("\\.");
                String wholeHours = hourParts[0].trim();
                String hourFraction = hourParts[1].trim();
                // Prefixing a point turns the fraction digits back into a number below 1; for
                // exactly 3600 the hour text is "1.0", so the fraction is 0 and the label is
                // "01:00:00".
                double minutesOfHour = Double.parseDouble("."+hourFraction);
                minutesOfHour = minutesOfHour*60;
                // Math.round returns a whole number whose text has no point, so the split leaves a
                // single part.
                String [] minutesOfHourParts = String.valueOf(Math.round(minutesOfHour)).split("\\.");
                String minutesText = minutesOfHourParts[0].trim();


                // Seconds come from the value itself rather than from the minute text, so rounding
                // in the divisions above does not reach them.
                String secondsText = String.valueOf(Math.round(value % 60));
                if(secondsText.length()<2){
                    secondsText ="0"+secondsText;
                }


                if(minutesText.length()<2){
                    minutesText ="0"+minutesText;
                }
                if(wholeHours.length()<2){
                    wholeHours ="0"+wholeHours;
                }
                formatted = wholeHours +":"+ minutesText + ":" +secondsText;




            }
            return formatted;
        }
    }

    /**
     * groupBars puts entry k of every round in the k-th date's group. Before a row of round
     * [round] is added, each round from 2 up to it that an earlier date did not reach gets an
     * empty bar at [x], so every round stays under its own date (each date's rows start with
     * round 1, the first list of [rounds]).
     */
    static void keepRoundsUnderTheirDates(List<List<BarEntry>> rounds, String round, float x) {
        // subList(1, min(7, round)) covers the lists of rounds 2 up to the given round, capped at
        // round 7; round 1, at index 0, is never padded, as its size counts the dates begun so
        // far. The target size, round-1 size minus one, is the current date's index. Round "1"
        // gives an empty range; a round that is not a whole number throws NumberFormatException,
        // and one below 1 makes subList throw IllegalArgumentException.
        for (List<BarEntry> later : rounds.subList(1, Math.min(7, Integer.parseInt(round))))
            while (later.size() < rounds.get(0).size() - 1) later.add(new BarEntry(x, 0f));
    }

    /**
     * Applies the shared legend, axis and spacing settings, then groups the sets under the date
     * labels in dates.
     */
    public void GroupData(BarData data, final List<String> dates ){
        // one group per date
        int groupCount = dates.size();
        barChart.setDescription(null);
        barChart.setFitBars(true);
        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend sits inside the chart area at the top right, in one horizontal row offset 20
        // down from the top edge.
        l.setDrawInside(true);
        l.setYOffset(20f);
        l.setXOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);
        XAxis xAxis = barChart.getXAxis();
        // Granularity 1 keeps one label per whole x value, which IndexAxisValueFormatter maps to
        // dates by index.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        // This fixed maximum is replaced after setData below by one unit per date.
        xAxis.setAxisMaximum(6f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        // Axis labels show raw heights, kilograms or seconds, shortened for large values; the axis
        // starts at zero with 35 percent of its range as headroom.
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        barChart.setData(data);
        // The rounds share what the group space (0.10) leaves of one x unit, so each group is one
        // unit wide, as the date labels are.
        float barWidth = (1f - 0.10f) / data.getDataSets().size() - 0.01f;
        float barSpace = 0.01f;
        float groupSpace = 0.10f;
        data.setBarWidth(barWidth);
        barChart.getXAxis().setAxisMinimum(0f);
        // The group width is read back from the data passed to setData above and depends on the
        // bar width set just before it, so this line must stay after both. It is 0.10 + n × (bar
        // width + 0.01) = 1 for n rounds, giving an axis maximum of one unit per date.
        barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // This repeats the width set above, so groupBars lays out bars of that width.
        data.setBarWidth(barWidth);
        // Starting at 0 matches the axis minimum set just above, so the first group begins at the
        // left edge, under the first date label (label k sits over x from k to k + 1). The call
        // places each set's entries side by side into groups and replaces the x values they were
        // built with.
        barChart.groupBars(0f, groupSpace, barSpace);
        // invalidate redraws with the grouped positions, and animateY grows the bars over 5000 ms.
        barChart.invalidate();
        barChart.animateY(5000);
    }
}
