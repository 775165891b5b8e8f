/*
 * Lets an assistant see the dentists it works for and switch to one of them. logic builds the
 * adapter, wires the row click and requests the list, which starts empty and fills only when the
 * request succeeds. Tapping a row stores the chosen dentist's ID and the dentist as JSON through
 * MySP, then goes back to the home screen. Screens such as AssistantAuthActivity read the dentist
 * ID from MySP, so afterwards they act for the newly chosen dentist.
 */
package com.ixrerio.doctor.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.MyAdapter;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.ChangeDentistBean;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;

import java.util.ArrayList;

/**
 * 切换牙医（助理登录）：选中的牙医成为当前牙医，回到首页
 */
public class ChangeDentistActivity extends BaseActivity {

    private ListView listView;
    private MyAdapter<ChangeDentistBean> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.change_dentist);
        listView = findView(R.id.change_dentist_list);
    }

    @Override
    protected void logic() {
        setTitle("切换牙医");
        adapter = new MyAdapter<ChangeDentistBean>(new ArrayList<ChangeDentistBean>(), R.layout.change_dentist_item) {
            @Override
            public void bindView(ViewHolder holder, ChangeDentistBean obj) {
                ImageLoadUtils.loadHeader(holder.getView(R.id.change_dentist_item_header), obj.dentist.getHeadImg());
                holder.setText(R.id.change_dentist_item_name, obj.dentist.getName());
                holder.setText(R.id.change_dentist_item_hospital, obj.dentist.getHospital());
                //未读消息数
                holder.setText(R.id.change_dentist_item_unread, obj.unReadNum);
                // The unread badge is hidden when the count is null, empty or "0", so a count of
                // "3" shows a badge and "0" shows none.
                holder.setVisibility(R.id.change_dentist_item_unread,
                        TextUtils.isEmpty(obj.unReadNum) || "0".equals(obj.unReadNum) ? View.GONE : View.VISIBLE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChangeDentistBean bean = adapter.getItem(position);
                // Both the ID and the whole dentist object are saved before backHome is called, so
                // whatever reads MySP after the jump already sees the new dentist.
                MySP.saveDentistId(ChangeDentistActivity.this, bean.dentist.getId());
                MySP.saveDentist(ChangeDentistActivity.this, JSON.toJSONString(bean.dentist));
                JumpActivity.backHome(ChangeDentistActivity.this);
            }
        });
        NetRequest.dentistList(this, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // The parsed array replaces the adapter's empty starting list.
                adapter.setList(JSON.parseArray(response.getData(), ChangeDentistBean.class));
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
            }
        });
    }
}
