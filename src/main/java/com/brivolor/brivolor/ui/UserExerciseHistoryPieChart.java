/*
 * Builds a pie chart of how often each muscle appears in the locally stored exercise history.
 * getDataForChart reads all played records from DataBase and counts them against thirteen fixed
 * muscle names. It adds a slice for each muscle with a non-zero count and collects the rest into a
 * comma-separated list. A text under the chart quotes the dates of the first and last record and,
 * when any muscle has no records, names those muscles. Slice values are drawn as one-decimal
 * percentages by the nested formatter.
 */
package com.brivolor.brivolor.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brivolor.brivolor.DataBase;
import com.brivolor.brivolor.R;
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserExerciseHistoryPieChart extends AppCompatActivity {
    PieChart pieChart;
    TextView tvDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_exercise_history_pie_chart);

        pieChart = findViewById(R.id.user_exercise_history_pie_chart);
        tvDes = findViewById(R.id.user_exercise_history_tv_des);

        // Forcing English as the process default before the formatter is built makes DecimalFormat
        // use '.' for decimals and ',' for grouping, whatever the device language.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        getDataForChart();
    }

    private void getDataForChart() {

        // Both dates stay empty when there is no history.
        String startDate = "";
        String endDate = "";

        // Get user exercise history from database
        ArrayList<UserExerciseHistoryExercisesDetailsModel> details = new ArrayList<>();
        // All played records are loaded at once, with this activity as the database's context.
        DataBase db = new DataBase(this);
        details = db.getPlayedExercises();

        List<String> necksExer = new ArrayList<>();
        List<String> shouldersExerHis = new ArrayList<>();
        List<String> ChestExerHis = new ArrayList<>();
        List<String> bicepsExerHis = new ArrayList<>();
        List<String> forearmsExerHis = new ArrayList<>();
        List<String> coreExerHis = new ArrayList<>();
        List<String> quadExerHis = new ArrayList<>();
        List<String> TricepsExerHis = new ArrayList<>();
        List<String> calvesExerHis = new ArrayList<>();
        List<String> glutesExerHis = new ArrayList<>();
        List<String> backExerHis = new ArrayList<>();
        List<String> thighsExerHis = new ArrayList<>();
        List<String> hipsExerHis = new ArrayList<>();

        // Group the played exercises by muscle
        for (int i = 0; i < details.size(); i++) {

            if (details.get(i).getMuscleName().equals("Neck"))
                necksExer.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Shoulders"))
                shouldersExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Chest"))
                ChestExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Biceps"))
                bicepsExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Forearm"))
                forearmsExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Core"))
                coreExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Quads"))
                quadExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Triceps"))
                TricepsExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Calves"))
                calvesExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Glutes"))
                glutesExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Back"))
                backExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Thighs"))
                thighsExerHis.add(details.get(i).getMuscleName());
            if (details.get(i).getMuscleName().equals("Hips"))
                hipsExerHis.add(details.get(i).getMuscleName());

            // The dates come from the first and last records in the order getPlayedExercises
            // returned them.
            if (i == 0) {
                startDate = details.get(i).getDateName();
            }

            if (i == details.size() - 1) {
                endDate = details.get(i).getDateName();
            }
        }

        // Slices are added in the fixed muscle order below, not sorted by size.
        ArrayList<PieEntry> entries = new ArrayList<>();

        String missingMuscles = "";

        // Only Neck is appended without a leading comma. Example: with Neck and Chest played, the
        // others build ",Shoulders,Biceps,..." and the leading comma is dropped below; with Neck
        // missing, the text starts "Neck,Shoulders".
        if (necksExer.size() == 0) {
            missingMuscles += "Neck";
        } else
            entries.add(new PieEntry(necksExer.size(), "Neck"));
        if (shouldersExerHis.size() == 0) {
            missingMuscles += ",Shoulders";
        } else
            entries.add(new PieEntry(shouldersExerHis.size(), "Shoulders"));
        if (ChestExerHis.size() == 0) {
            missingMuscles += ",Chest";
        } else
            entries.add(new PieEntry(ChestExerHis.size(), "Chest"));
        if (bicepsExerHis.size() == 0) {
            missingMuscles += ",Biceps";
        } else
            entries.add(new PieEntry(bicepsExerHis.size(), "Biceps"));
        if (forearmsExerHis.size() == 0) {
            missingMuscles += ",Forearm";
        } else
            entries.add(new PieEntry(forearmsExerHis.size(), "Forearm"));
        if (coreExerHis.size() == 0) {
            missingMuscles += ",Core";
        } else
            entries.add(new PieEntry(coreExerHis.size(), "Core"));
        if (quadExerHis.size() == 0 ) {
            missingMuscles += ",Quads";
        } else
            entries.add(new PieEntry(quadExerHis.size(), "Quads"));
        if (TricepsExerHis.size() == 0) {
            missingMuscles += ",Triceps";
        } else
            entries.add(new PieEntry(TricepsExerHis.size(), "Triceps"));
        if (calvesExerHis.size() == 0) {
            missingMuscles += ",Calves";
        } else
            entries.add(new PieEntry(calvesExerHis.size(), "Calves"));
        if (glutesExerHis.size() == 0) {
            missingMuscles += ",Glutes";
        } else
            entries.add(new PieEntry(glutesExerHis.size(), "Glutes"));
        if (backExerHis.size() == 0) {
            missingMuscles += ",Back";
        } else
            entries.add(new PieEntry(backExerHis.size(), "Back"));
        if (thighsExerHis.size() == 0) {
            missingMuscles += ",Thighs";
        } else
            entries.add(new PieEntry(thighsExerHis.size(), "Thighs"));
        if (hipsExerHis.size() == 0) {
            missingMuscles += ",Hips";
        } else
            entries.add(new PieEntry(hipsExerHis.size(), "Hips"));
        // Drop the separator left in front when the neck was trained
        if (missingMuscles.startsWith(","))
            missingMuscles = missingMuscles.substring(1);

        // If no record matched, the set is empty and the chart has no slices.
        PieDataSet set = new PieDataSet(entries, "Muscles Label");

        // There are twelve colours for up to thirteen slices. The data set reuses colours by
        // index, so a thirteenth slice, Hips when every muscle is present, gets the first colour
        // again. The ids are resolved to colours through this context.
        set.setColors(new int[]{R.color.pie_chart1,
                R.color.pie_chart2,
                R.color.pie_chart3,
                R.color.pie_chart4,
                R.color.pie_chart5,
                R.color.pie_chart6,
                R.color.pie_chart7,
                R.color.pie_chart8,
                R.color.pie_chart9,
                R.color.pie_chart10,
                R.color.pie_chart11,
                R.color.pie_chart12}, this);

        // Each slice value passes through MyValueFormatterRep when drawn.
        set.setValueFormatter(new MyValueFormatterRep());

        pieChart.setCenterText("Active muscles");
        pieChart.setCenterTextSize(12f);
        pieChart.setCenterTextColor(ContextCompat.getColor(this, R.color.font_dark_blue));
        pieChart.setUsePercentValues(false);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.getDescription().setEnabled(false);

        // The else branch runs only when all thirteen muscles have at least one record.
        if (!missingMuscles.equals("") && !missingMuscles.isEmpty()) {
            tvDes.setText("Analysing your data from " + startDate + " to " + endDate + " you are focusing on the above active muscle.  More effort needs to be done on the following muscle (" + missingMuscles + ").");
        } else {
            tvDes.setText("Analysing your data from " + startDate + " to " + endDate + " are focusing on the muscles appears in the chart above and your playing exercises for all muscles.");
        }

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

        // Value text is white at size 12, matching the white slice labels set above.
        PieData data = new PieData(set);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(12f);
        pieChart.setData(data);
        pieChart.invalidate();
        // Percent mode is read when slices are drawn, so this later true wins over the earlier
        // false. With 3 Chest and 1 Back records, the formatter receives 75 and 25 and shows
        // "75.0%" and "25.0%".
        pieChart.setUsePercentValues(true);
        pieChart.getDefaultValueFormatter();
        // The 5000 ms Y animation redraws the chart, so the drawing uses the percent mode set just
        // above.
        pieChart.animateY(5000);
    }

    /**
     * Formats a slice value with at least one integer digit, grouping separators and exactly one
     * decimal, then adds a percent sign; 33.333 becomes "33.3%" and 1234.5 becomes "1,234.5%".
     */
    public class MyValueFormatterRep implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatterRep() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "%"; // append a percent sign
        }
    }
}
