/*
 * Backs a patient ListView with an alphabet index. getView shows a row's initial only where it
 * differs from the previous row. The SectionIndexer methods map between rows and 27 sections: "A"
 * to "Z" plus "#". Both depend on the caller passing rows already grouped by initial, since the
 * code only compares neighbouring rows and scans forward.
 */
package com.ixrerio.doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.PatientResponse;
import com.ixrerio.doctor.tools.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Patient rows sorted by initial. The first row of each initial shows it as a section header, and
 * the sections A-Z then "#" serve the index bar.
 */
public class PatientAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * A section index is a character's position in this string: "A" is 0, "Z" is 25 and "#" is 26.
     */
    private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Activity activity;
    private List<PatientResponse> list;

    public PatientAdapter(Activity activity, List<PatientResponse> list) {
        this.activity = activity;
        // A null list is stored as an empty one, so getCount and the section lookups never see
        // null.
        this.list = list == null ? new ArrayList<PatientResponse>() : list;
    }

    /**
     * Shows the given rows; null shows none.
     */
    public void notifyDataSetChanged(List<PatientResponse> list) {
        this.list = list == null ? new ArrayList<PatientResponse>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PatientResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.patient_item, parent, false);
        }
        PatientResponse patient = list.get(position);
        String letter = patient.getOnlyFirstChat();
        TextView textLetter = convertView.findViewById(R.id.patient_item_letter);
        textLetter.setText(letter);
        // The header appears on row 0 and on any row whose initial differs from the row above. It
        // is set both ways because convertView may be a recycled row.
        boolean first = position == 0 || !letter.equals(list.get(position - 1).getOnlyFirstChat());
        textLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.patient_item_name)).setText(patient.getName());
        ImageLoadUtils.loadHeader(convertView.findViewById(R.id.patient_item_header), patient.getHeadImg());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character string per character of SECTIONS, 27 entries in all.
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = SECTIONS.substring(i, i + 1);
        }
        return sections;
    }

    /**
     * The first row at or after the section, or the last row when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        // Example with initials A, A, C and section 1 ("B"): rows 0 and 1 are section 0, and row 2
        // is section 2, which is at least 1. So 2 is returned and the index jumps to the first C.
        for (int i = 0; i < list.size(); i++) {
            if (getSectionForPosition(i) >= section) {
                return i;
            }
        }
        // With no match it falls back to the last row, or to 0 for an empty list.
        return Math.max(0, list.size() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        // An initial missing from SECTIONS gives -1, so such rows never match a section in
        // getPositionForSection.
        return SECTIONS.indexOf(list.get(position).getOnlyFirstChat());
    }
}
