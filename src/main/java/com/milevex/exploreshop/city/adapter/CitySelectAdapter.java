/*
 * Fills select_city_item_select_city with each bean's city text, leaving inflating, counting and
 * binding to CityListAdapter.
 */
package com.milevex.exploreshop.city.adapter;

import android.content.Context;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.city.bean.SelectCityBean;

import java.util.List;

import recycler.ViewHolder;

/** The cities found by the city search, one name per row. */
public class CitySelectAdapter extends CityListAdapter<SelectCityBean> {

    public CitySelectAdapter(Context context, List<SelectCityBean> cities) {
        super(context, R.layout.select_city_item_select_city, cities);
    }

    @Override
    public void convert(ViewHolder holder, SelectCityBean city) {
        // Only the city text is set; taps on rows are handled elsewhere.
        holder.setText(R.id.tvCity, city.getCity());
    }
}
