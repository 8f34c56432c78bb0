/*
 * Fills a day-picker spinner with dates. The closed spinner shows a short weekday with day and
 * month, and each drop-down row shows the full weekday and date. Drop-down rows get a themed
 * outlined selector and are marked activated when they match the spinner's selected position.
 * getView records the spinner it is drawn in, and getDropDownView reads that reference, so getView
 * must have run before any drop-down row is built.
 */
package hr.cs.aviion.ui.grid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.grid.widgets.DaysSpinner;
import hr.cs.aviion.button.selector.OutlinedSelector;
import hr.hajduk.tv.R;

import java.util.List;

import org.joda.time.DateTime;

public class DaysSpinnerAdapter extends ArrayAdapter<DateTime> {

    /**
     * This is the same list handed to the base ArrayAdapter, so positions index both alike.
     */
    private List<DateTime> dates;
    /**
     * Set only in getView, from the parent it is drawn in; getDropDownView needs it to tell which
     * row is selected.
     */
    private DaysSpinner spinner;

    public DaysSpinnerAdapter(Context context, List<DateTime> list) {
        super(context, R.layout.support_simple_spinner_dropdown_item, list);
        dates = list;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates the spinner dropdown item layout given to super, and the cast
        // relies on that layout being a TextView.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // Four selector states use highlight_primary with its alpha scaled by 0.2. The third
        // argument uses the full, unscaled color.
        int backgroundColor = DrawableHelper.scaleAlpha(
                ThemeDrawables.getColor2("highlight_primary"), 0.2f);
        view.setBackground(
                new OutlinedSelector(getContext().getResources(),
                        backgroundColor,
                        backgroundColor,
                        ThemeDrawables.getColor2("highlight_primary"),
                        backgroundColor,
                        backgroundColor));

        DateTime date = dates.get(position);
        // The drop-down row uses the long weekday and full date; the closed view in getView uses
        // the short forms.
        String result = String.format("%s, %s",
                DateHelper.getDayOfWeek(date),
                DateHelper.formatDate(date.toDate()));
        view.setText(result);
        view.setTextColor(ThemeDrawables.getColor2("text_secondary"));
        // Activated marks the row that equals the spinner's current selection, which the selector
        // can draw differently.
        view.setActivated(spinner.getSelectedItemPosition() == position);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a DaysSpinner; any other parent throws ClassCastException here.
        spinner = (DaysSpinner) parent;
        TextView view = (TextView) super.getView(position, convertView, parent);
        DateTime date = dates.get(position);
        String formattedDate = String.format("%s, %s",
                DateHelper.getDayOfWeekShort(date),
                DateHelper.formatDayMonth(date.toDate()));
        view.setTextColor(ThemeDrawables.getColor2("text_secondary"));
        view.setText(formattedDate);
        return view;
    }
}
