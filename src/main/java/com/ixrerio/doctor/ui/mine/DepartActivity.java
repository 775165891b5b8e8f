/*
 * Lists the departments fetched by NetRequest.getGoodAt and returns the tapped one to the caller.
 * logic() builds an adapter over an empty list and then starts the request, and on success the
 * parsed list is handed to adapter.notify. Tapping a row puts that row's department into the
 * result Intent under departObj and finishes with RESULT_OK. DentistInfoActivity parses that extra
 * as JSON into a GoodAtResponse.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.RecyclerAdapter;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.GoodAtResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<GoodAtResponse> list;
    private RecyclerAdapter<GoodAtResponse> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.depart);
        recyclerView = findView(R.id.depart_list);
    }

    @Override
    protected void logic() {
        setTitle("请选择科室");
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter<GoodAtResponse>(this,list, R.layout.depart_item) {
            @Override
            public void bindView(ViewHolder holder, GoodAtResponse depart) {
                ((TextView)holder.getView(R.id.depart_item_name)).setText(depart.getName());
                ImageLoadUtils.getInstance().loadImage(holder.getView(R.id.depart_item_image),depart.getImg(),R.mipmap.icon_small);
                // The bound department is stored on the row view as its tag, so the click handler
                // reads whichever row was tapped.
                holder.getView(R.id.depart_layout).setTag(depart);
                holder.getView(R.id.depart_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        // The extra is the tag's toString() text, and the receiving screen parses
                        // it as JSON and reads its id and name.
                        data.putExtra("departObj",v.getTag().toString());
                        setResult(RESULT_OK,data);
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        NetRequest.getGoodAt(this, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse res, String url) {
                list =  JSON.parseArray(res.getData(),GoodAtResponse.class);
                // The adapter was built over the first, empty list, so the newly parsed list
                // reaches it only through notify.
                adapter.notify(list);
            }

            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {

            }
        });
    }
}
