/*
 * Province-and-city picker: a province wheel built from CityUtils drives a city wheel, and the
 * city wheel's rows are rebuilt from the chosen province's cities each time the province changes.
 * Every change rewrites the optional cityTv with both selections. The wheels are created in
 * init(), after the constructor has found their container views, so getProvince and getCity return
 * null until isInit is true. The optional title bar has cancel and sure buttons that both hide the
 * wheel unless a caller replaces the sure handler.
 */
package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.CityUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

public class CityWheel extends Wheel implements View.OnClickListener {

    private final View provinceWvView;
    private final View cityWvView;
    private MyWheelView provinceWv;
    private MyWheelView cityWv;

    private TextView submitBt;
    private final TextView cityTv;


    public CityWheel(RelativeLayout wheelRl, TextView cityTv, boolean needTitle) {
        super(wheelRl);

        RelativeLayout rl = wheelRl.findViewById(R.id.city_title_layout);
        // Without a title the cancel and sure buttons get no handlers and submitBt stays null,
        // which makes setOnSubmitListener do nothing.
        rl.setVisibility(needTitle ? View.VISIBLE : View.GONE);

        if (needTitle) {
            rl.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenWheelView();
                }
            });
            submitBt = rl.findViewById(R.id.sure);
            submitBt.setOnClickListener(CityWheel.this);
        }

        this.cityTv = cityTv;

        provinceWvView = wheelRl.findViewById(R.id.provinceWv);
        cityWvView = wheelRl.findViewById(R.id.cityWv);
    }


    private List<ItemBean> getCityArray(String provinceId) {

        return CityUtils.getCity(provinceId);
    }


    @Override
    protected void init() {
        super.init();

        List<ItemBean> list = CityUtils.getProvince();
        provinceWv = new MyWheelView(provinceWvView, false, showItemNum, itemHeight, list,
                new CityWheelView.OnItemChangeListener() {

                    @Override
                    public void onItemChange(int currentIndex, ItemBean item) {

                        // A new city wheel replaces the old one over the same cityWvView, so the
                        // city list always belongs to the province now selected.
                        List<ItemBean> city = getCityArray(item.id);
                        cityWv = getCityWheelView(city);

                        updateCityTv();
                    }
                });

    }

    private MyWheelView getCityWheelView(List<ItemBean> list) {
        return new MyWheelView(cityWvView, false, showItemNum, itemHeight, list,
                new CityWheelView.OnItemChangeListener() {

                    @Override
                    public void onItemChange(int currentIndex, ItemBean item) {
                        updateCityTv();
                    }
                });
    }

    private String getCurrentProvince() {
        // Yields the title and id joined by a hyphen, e.g. title X with id 11 gives X-11. Until
        // provinceWv is assigned, the fixed default name is returned instead.
        return provinceWv != null ? provinceWv.getCurrentItem().title+"-"+provinceWv.getCurrentItem().id : "北京";
    }

    private String getCurrentCity() {
        return cityWv != null ? cityWv.getCurrentItem().title+"-"+cityWv.getCurrentItem().id : "东城区";
    }

    private void updateCityTv() {
        String city = getCurrentCity();
        String province = getCurrentProvince();

        if (cityTv != null) {
            cityTv.setText(province + " " + city);
        }
    }

    public String getProvince() {
        return isInit ? getCurrentProvince() : null;
    }

    public String getCity() {
        return isInit ? getCurrentCity() : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBt:
            case R.id.submitBt:
            case R.id.sure:
                hiddenWheelView();
                break;
        }

    }

    /**
     * Replacing the sure button's listener drops the default hide-on-click, so the given listener
     * must hide the wheel itself if that is wanted.
     */
    public void setOnSubmitListener(View.OnClickListener listener) {
        if (submitBt != null) {
            submitBt.setOnClickListener(listener);
        }
    }
}
