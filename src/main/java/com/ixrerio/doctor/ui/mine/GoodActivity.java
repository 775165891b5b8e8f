/*
 * Lets the user tick the diseases the dentist is good at, grouped under categories from
 * NetRequest.getGoodAt, and returns the ticked ones. logic() reads the earlier choice from the
 * selectGoods extra and starts the request. On success every sub-item is unticked, indexed per
 * group by id, and ticked again from that earlier choice. MineTools.initGoodAt draws each group's
 * tags and reports taps through SubTagListener, which stores selectNumber and refreshes the
 * adapter. The title-bar button rebuilds selectList from the tick states and returns it as JSON
 * under selectGoods.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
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
import com.ixrerio.doctor.bean.SelectGoodBean;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.MineTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * This field is replaced wholesale on a successful load, and bindView and the confirm handler
     * both read it rather than the adapter's copy.
     */
    private List<GoodAtResponse> list;
    private RecyclerAdapter<GoodAtResponse> adapter;
    /**
     * Holds the incoming selection until the load ticks items from it, and is rebuilt from the
     * tick states on confirm.
     */
    private List<SelectGoodBean> selectList;
    /**
     * Holds the count reported by the last tag tap and stays 0 until a tap happens.
     */
    private int selectNumber;

    @Override
    protected void initView() {
        setContentView(R.layout.good);
        recyclerView = findView(R.id.good_list);
        TextView textRight = findView(R.id.title_right);
        textRight.setText("确定");
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the list is cleared and rebuilt, any earlier selection that is not
                // ticked in the loaded list is dropped from the result.
                if(selectList!=null){
                    selectList.clear();
                }else {
                    selectList = new ArrayList<>();
                }
                // collect checked items, stopping once the reported selection count is reached
                forEnd:for (int i = 0; i < CollectionUtils.size(list); i++) {
                    List<GoodAtResponse.GoodAtSubBean> subBeans = list.get(i).getList();
                    for (int j = 0; j < CollectionUtils.size(subBeans); j++) {
                        GoodAtResponse.GoodAtSubBean subBean = subBeans.get(j);
                        if(subBean.isCheck()){
                            SelectGoodBean good = new SelectGoodBean();
                            good.id = subBean.getId();
                            good.name = subBean.getName();
                            selectList.add(good);
                            // For example, with selectNumber 2 and three ticked items, only the
                            // first two in group order are returned. With selectNumber 0 (no tap
                            // yet), the size never equals 0 after an add, so every ticked item is
                            // returned. If the list never loaded, the result is an empty JSON
                            // array.
                            if(selectNumber==CollectionUtils.size(selectList)){
                                break forEnd;
                            }
                        }
                    }
                }
                Intent data = new Intent();
                data.putExtra("selectGoods", JSON.toJSONString(selectList));
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    protected void logic() {
        setTitle("请选择擅长治疗疾病");
        // A missing or empty extra starts with no selection, so no item gets ticked on load.
        if(TextUtils.isEmpty(getIntent().getStringExtra("selectGoods"))){
            selectList = new ArrayList<>();
        }else {
            selectList = JSON.parseArray(getIntent().getStringExtra("selectGoods"), SelectGoodBean.class);
        }
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter<GoodAtResponse>(this,list, R.layout.good_item) {
            @Override
            public void bindView(ViewHolder holder, GoodAtResponse good) {
                ((TextView)holder.getView(R.id.majors_name)).setText(good.getName());
                // The helper gets the layout position and the whole list, so it finds this row's
                // group itself.
                MineTools.initGoodAt(GoodActivity.this,holder.getView(R.id.good_at_auto_layout),holder.getLayoutPosition(),GoodActivity.this.list,
                        new MineTools.SubTagListener() {
                            @Override
                            public void clickSubListener(List<GoodAtResponse> list, int selectNumber) {
                                GoodActivity.this.selectNumber = selectNumber;
                                // The list passed by the listener goes to the adapter as is.
                                adapter.notify(list);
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
                // reset every item and index it by id
                for (int i = 0; i < CollectionUtils.size(list); i++) {
                    // Each group gets a fresh map keyed by sub-item id, so ticking the earlier
                    // choices needs no scan of the sub-items.
                    list.get(i).map = new HashMap<>();
                    for (int j = 0; j < CollectionUtils.size(list.get(i).getList()); j++) {
                        // Every sub-item is unticked first, so the ticks come only from selectList
                        // and not from the server data.
                        list.get(i).getList().get(j).setCheck(false);
                        list.get(i).map.put(list.get(i).getList().get(j).getId(),list.get(i).getList().get(j));
                    }
                }
                // re-check the previously selected items
                for (int i = 0; i < CollectionUtils.size(selectList); i++) {
                    for (int j = 0; j < CollectionUtils.size(list); j++) {
                        SelectGoodBean good = selectList.get(i);
                        // An id present in several groups is ticked only in the first of them, and
                        // an id present in none is skipped.
                        if(list.get(j).map.containsKey(good.id)){
                            list.get(j).map.get(good.id).setCheck(true);
                            break;
                        }
                    }
                }
                adapter.notify(list);
            }

            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {

            }
        });
    }
}
