/*
 * Lets the user search stored cities by typed text and pick one. On create, the city list saved as
 * JSON in preferences is flattened into cityList by a posted task. Each keystroke filters cityList
 * into searchResultList for the RecyclerView. A tap on a row records the city as recent, passes it
 * to LocationManager and finishes with RESULT_OK. The recent list is stored in preferences as
 * JSON, newest first, and drops its oldest entry once it holds six.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.city.adapter.CitySelectAdapter;
import com.milevex.exploreshop.city.bean.SelectCityBean;
import com.milevex.exploreshop.entity.CityBean;
import com.milevex.exploreshop.entity.CityResponse;
import com.milevex.exploreshop.location.LocationManager;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.SpUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.Logger;

public class SearchCityActivity extends BaseActivity {

    private static final String TAG = "SEARCHACT";

    // 初始化绑定字段
    @BindView(R.id.lay_search_top)
    public LinearLayout laySearchTop;
    @BindView(R.id.mEditSearch)
    public EditText mEditSearch;
    @BindView(R.id.tvCancelSearch)
    public TextView tvCancelSearch;
    @BindView(R.id.imgCleanSearch)
    public ImageView imgCleanSearch;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_titleLayout)
    public RelativeLayout llTitleLayout;
    @BindView(R.id.img_no_data)
    public ImageView imgNoData;

    private Unbinder unbinder;

    private CitySelectAdapter cityAdapter;

    /**
     * Every stored city, filled once by loadCityData; searchResultList is the subset the adapter
     * shows and the touch listener indexes into.
     */
    private List<SelectCityBean> cityList = new ArrayList<>();
    private List<SelectCityBean> searchResultList = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so posted tasks run on the UI thread after the
     * current lifecycle call returns.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        unbinder = ButterKnife.bind(this);

        // setupList runs before setupListeners so cityAdapter exists before any text change
        // reaches filterCities.
        showKeyboard();
        setupList();
        setupListeners();
    }

    private void setupList() {
        loadCityData();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is given searchResultList itself, which starts empty, so no rows show until
        // text is typed and filterCities refills that same list.
        cityAdapter = new CitySelectAdapter(this, searchResultList);
        mRecyclerView.setAdapter(cityAdapter);
    }

    private void setupListeners() {
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box still goes through filterCities, which clears the results and shows
                // the no-data image; INVISIBLE keeps the clear icon's space in the row.
                if (!TextUtils.isEmpty(s)) {
                    filterCities(s.toString());
                    imgCleanSearch.setVisibility(View.VISIBLE);
                } else {
                    filterCities("");
                    imgCleanSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 点击列表项时选中对应城市
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Only ACTION_UP over a child, ending a touch that did not scroll the list, selects;
                // returning true consumes that event so the list does not handle it as well. A row
                // the refilled list has not laid out yet has no adapter position and selects nothing.
                if (child != null && e.getAction() == MotionEvent.ACTION_UP
                        && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    SelectCityBean selectCityBean = searchResultList.get(position);
                    Logger.debug(TAG, "selectedItem : " + selectCityBean);
                    confirmCity(selectCityBean);
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
    }

    private void confirmCity(SelectCityBean cityBean) {
        // Runs first and catches its own errors, so a failure to save the recent list does not
        // stop the selection.
        rememberRecentCity(cityBean.getCityBean());

        LocationManager.getInstance().selectCity(SearchCityActivity.this, cityBean.getCityBean());

        // The result intent carries no extras; RESULT_OK alone tells the caller a city was picked.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadCityData() {
        Logger.debug(TAG, "initCityDatas");
        try {
            // An empty or missing value returns early and leaves cityList empty, so every search
            // then shows the no-data image.
            String cityInfo = (String) SpUtils.get(this, "CITIY_INFO", "");
            if (TextUtils.isEmpty(cityInfo)) {
                return;
            }
            Gson gson = new Gson();
            CityResponse cityResponse = gson.fromJson(cityInfo, CityResponse.class);
            if (cityResponse.getErrcode() == 0) {
                // The flattening is posted, so it runs after onCreate returns, and text changes
                // arriving before then filter an empty list. The surrounding try covers only
                // reading and parsing, not this later task.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, List<CityBean>> cityMap = cityResponse.getData().getCity_list();
                        // Every group's cities go into one flat list in the map's iteration order;
                        // the map keys themselves are dropped.
                        Iterator<Map.Entry<String, List<CityBean>>> iterator = cityMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, List<CityBean>> next = iterator.next();
                            List<CityBean> datas = next.getValue();
                            for (int i = 0; i < datas.size(); i++) {
                                SelectCityBean selectCityBean = new SelectCityBean();
                                selectCityBean.setCity(datas.get(i));
                                cityList.add(selectCityBean);
                            }
                        }
                        Logger.debug(TAG, "mBodyDatas: " + cityList.size());
                    }
                });
            } else {
                Logger.debug(TAG, "message: " + cityResponse.getMessage());
            }

        } catch (Exception e) {
            // Unparseable JSON is logged here and leaves cityList empty.
            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    private void showKeyboard() {
        // Focus is taken before asking for the keyboard so it opens against the search box.
        mEditSearch.setFocusable(true);
        mEditSearch.setFocusableInTouchMode(true);
        mEditSearch.requestFocus();
        KeyboardUtils.showKeyboard(this, mEditSearch);
    }

    // 重新组装最近列表
    private void rememberRecentCity(CityBean cityBean) {
        try {
            List<CityBean> cityBeans = new ArrayList<>();
            // With nothing stored, cityBeans stays empty and the saved list becomes just the new
            // city.
            String nearString = (String) SpUtils.get(this, "CITIY_NEAR_INFO", "");
            if (!TextUtils.isEmpty(nearString)) {
                Gson nearGson = new Gson();
                List<CityBean> nearCityBeans = nearGson.fromJson(nearString, new TypeToken<List<CityBean>>() {
                }.getType());
                // 如果已存在，直接return
                boolean isEqual = false;
                for (int i = 0; i < nearCityBeans.size(); i++) {
                    // Matching is by alias alone. A match leaves the stored list and its order
                    // untouched, so picking a known city does not move it to the front.
                    if (cityBean.getAlias().equals(nearCityBeans.get(i).getAlias())) {
                        isEqual = true;
                        break;
                    }
                }

                if (isEqual) {
                    Logger.debug(TAG, "is exist");
                    return;
                }

                // Stored newest first: turned oldest first here, as addRecentCity appends the new
                // city and reverses the whole list.
                Collections.reverse(nearCityBeans);
                // Removes a single entry: a stored list of 6 drops index 0, its oldest city, and
                // appending the new city brings it back to 6.
                if (nearCityBeans.size() >= 6) {
                    nearCityBeans.remove(0);
                }

                // Example: stored [C, B, A] with new city D becomes [A, B, C] here; addRecentCity
                // then appends D and reverses to [D, C, B, A].
                cityBeans.addAll(nearCityBeans);
            }

            addRecentCity(cityBeans, cityBean);
        } catch (Exception e) {
            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    // 更新最新的数据
    private void addRecentCity(List<CityBean> cityBeans, CityBean cityBean) {
        try {
            // cityBeans must arrive oldest first: appending and then reversing puts the new city
            // at index 0.
            cityBeans.add(cityBean);
            Collections.reverse(cityBeans);
            SpUtils.put(this, "CITIY_NEAR_INFO", new Gson().toJson(cityBeans));
        } catch (Exception e) {
            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    // 过滤城市
    private void filterCities(String searchValue) {
        Logger.debug(TAG, "searchValue : " + searchValue);
        List<SelectCityBean> filteredList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchValue)) {
            for (SelectCityBean selectCityBean : cityList) {
                // Matching is a substring test via contains on getCity(), and the loop runs over
                // the full cityList on every keystroke.
                if (selectCityBean.getCity().contains(searchValue)) {
                    filteredList.add(selectCityBean);
                }
            }
        }

        // Both branches clear searchResultList in place rather than replacing it, since that list
        // object is the one handed to the adapter; notifyDataSetChanged then redraws all rows.
        if (filteredList.size() > 0) {
            searchResultList.clear();
            searchResultList.addAll(filteredList);
            imgNoData.setVisibility(View.GONE);
        } else {
            searchResultList.clear();
            imgNoData.setVisibility(View.VISIBLE);
        }
        cityAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tvCancelSearch, R.id.imgCleanSearch})
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves without setResult, so the caller gets the default RESULT_CANCELED.
            case R.id.tvCancelSearch:
                finish();
                break;
            case R.id.imgCleanSearch:
                // Setting empty text fires onTextChanged, which hides this icon and clears the
                // results.
                mEditSearch.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and reset keep unbind to one call, since the binding throws if cleared
        // twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
