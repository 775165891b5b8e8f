/*
 * Loads the current dentist's patients from the server, sorts them and shows them in an indexed,
 * fast-scrolling list with a search box. dealView finds the views, and initData sets up the
 * adapter, the row click that opens patient details and the first request. onHiddenChanged repeats
 * the request each time the fragment is shown again. requestData parses and sorts the response,
 * fills the adapter, and hands the full list to ContactUtils, whose search results replace what
 * the adapter shows.
 */
package com.ixrerio.doctor.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.adapter.PatientAdapter;
import com.ixrerio.doctor.base.BaseFragment;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.PatientResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.ui.patient.help.ContactUtils;
import com.ixrerio.doctor.ui.patient.help.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 患者通讯录
 */

public class PatientFragment extends BaseFragment {

    private IndexableListView mListView;//列表
    /**
     * Replaced by each response and holds the full sorted list, while the adapter may be showing a
     * search subset.
     */
    private List<PatientResponse> listData;
    private PatientAdapter adapter;
    private LinearLayout layoutEmpty;
    private EditText editSearch;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_patient;
    }

    @Override
    protected void dealView(View view) {
        super.dealView(view);
        TextView title= view.findViewById(R.id.title);
        mListView = view.findViewById(R.id.listview);
        editSearch = view.findViewById(R.id.search_text);
        title.setText("患者通讯录");
        view.findViewById(R.id.back).setVisibility(View.GONE);
        layoutEmpty=view.findViewById(R.id.ll_empty);
        initData();
    }
    private void initData() {
        listData = new ArrayList<>();
        // The adapter is attached with an empty list before any data arrives.
        adapter = new PatientAdapter(getActivity(),listData);
        mListView.setAdapter(adapter);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row the adapter shows at this position, also after a search.
                JumpActivity.jumpPatientDetails(getActivity(),adapter.getItem(position).getId());
            }
        });
        // Requests with the dentist ID read from local storage.
        requestData(MySP.getDentistId(getActivity()));
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Refetches each time the fragment becomes visible again.
            requestData(MySP.getDentistId(getActivity()));
        }
    }
    private void requestData(String dentistId) {
        // An empty or null ID shows a re-login toast and sends no request.
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        NetRequest.patientList(getActivity(), dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseDto, String url) {
                // The response's data string is parsed as a JSON array of patients, and the result
                // may be null.
                listData = JSON.parseArray(baseDto.getData(), PatientResponse.class);
                if (listData != null) {
                    Collections.sort(listData, new Comparator<PatientResponse>() {
                        @Override
                        public int compare(PatientResponse lhs, PatientResponse rhs) {
                            // Rows are ordered by the natural order of patientSort().
                            return lhs.patientSort().compareTo(rhs.patientSort());
                        }
                    });
                }
                // A null or empty result shows the empty view and no rows.
                if (listData != null && listData.size() > 0) {
                    layoutEmpty.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged(listData);
                    // Search is attached to the newly sorted list after each successful response,
                    // and its results go straight to the adapter.
                    ContactUtils.SearchPatient(editSearch, listData, new ContactUtils.SearchListener() {
                        @Override
                        public void searchListener(List<PatientResponse> listSearchData) {
                            adapter.notifyDataSetChanged(listSearchData);
                        }
                    });
                } else {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged(listData);
                }
            }

            // Request errors are ignored, and the list keeps its current rows.
            @Override
            public void errorObjListener(BaseResponse baseDto, String msg, String url) {

            }
        });
    }
}
