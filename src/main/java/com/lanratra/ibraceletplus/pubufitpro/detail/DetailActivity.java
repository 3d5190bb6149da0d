package com.lanratra.ibraceletplus.pubufitpro.detail;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * The history of one metric from the database, for a day (a column an hour) or a week (a column a
 * day, the shown day last); ivPre / ivNext move by a day or a week. Each metric's screen fills the
 * columns from the queries FragmentMain makes.
 */
public abstract class DetailActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvWeek)
    TextView tvWeek;
    @BindView(R.id.ccvDetail)
    ColumnChartView ccvDetail;
    @BindView(R.id.tvTotal)
    TextView tvTotal;

    protected float height = 0;
    protected float weight = 0;
    private Calendar calendar = Calendar.getInstance();
    private boolean bWeek = false;

    /** The title's string id. */
    protected abstract int getTitleId();

    /** One colour id for each value of a column. */
    protected abstract int[] getColors();

    /**
     * Fills data[column][value] from the records between start and end (seconds, both included),
     * a column each interval seconds, and returns the period's summary.
     */
    protected abstract String load(long start, long end, int interval, float[][] data);

    /** Where a day begins, in seconds after midnight. */
    protected long getOffset() {
        return 0;
    }

    protected boolean isStacked() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        height = Float.parseFloat(iBraceletplusHelper.getRunningData("Height", "170"));
        weight = Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60"));
        tvTitle.setText(getTitleId());
        ccvDetail.setInteractive(false);
        initView();
    }

    @OnClick(R.id.tvDay)
    void OnClicktvDay() {
        bWeek = false;
        initView();
    }

    @OnClick(R.id.tvWeek)
    void OnClicktvWeek() {
        bWeek = true;
        initView();
    }

    @OnClick(R.id.ivPre)
    void OnClickivPre() {
        calendar.add(Calendar.DAY_OF_YEAR, bWeek ? -7 : -1);
        initView();
    }

    @OnClick(R.id.ivNext)
    void OnClickivNext() {
        calendar.add(Calendar.DAY_OF_YEAR, bWeek ? 7 : 1);
        initView();
    }

    private void initView() {
        int count = bWeek ? 7 : 24;
        int interval = bWeek ? 24 * 60 * 60 : 60 * 60;
        Date first = DateUtil.getDateOffset(calendar.getTime(), bWeek ? -6 : 0);
        long start = first.getTime() / 1000 + getOffset();
        long end = start + (long) count * interval - 1;
        if (bWeek) {
            tvDate.setText(DateUtil.getDateYMD(first) + " - " + DateUtil.getDateYMD(calendar.getTime()));
        } else {
            tvDate.setText(DateUtil.getDateYMD(calendar.getTime()));
        }
        tvDay.setTextColor(getResources().getColor(bWeek ? R.color.grey_dark : R.color.blue));
        tvWeek.setTextColor(getResources().getColor(bWeek ? R.color.blue : R.color.grey_dark));

        int[] colors = getColors();
        float[][] data = new float[count][colors.length];
        tvTotal.setText(load(start, end, interval, data));

        SimpleDateFormat format = new SimpleDateFormat(bWeek ? "MM-dd" : "HH:mm");
        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < count; i++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < colors.length; j++) {
                values.add(new SubcolumnValue(data[i][j], getResources().getColor(colors[j])));
            }
            columns.add(new Column(values));
            if (bWeek || i % 6 == 0) {
                // a week's columns are named by their day, a day's by the hour they start
                long time = (bWeek ? first.getTime() / 1000 : start) + (long) i * interval;
                axisValues.add(new AxisValue(i).setLabel(format.format(new Date(time * 1000))));
            }
        }
        ColumnChartData ccd = new ColumnChartData(columns);
        ccd.setStacked(isStacked());
        ccd.setAxisXBottom(new Axis(axisValues).setTextColor(getResources().getColor(R.color.grey_dark)));
        ccd.setAxisYLeft(new Axis().setHasLines(true).setTextColor(getResources().getColor(R.color.grey_dark)));
        ccvDetail.setColumnChartData(ccd);
    }
}
