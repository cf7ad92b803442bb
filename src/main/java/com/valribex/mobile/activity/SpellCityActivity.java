/*
 * City picker with two grids: recently chosen cities from the local DAO, and hot cities from the
 * "group_plane_citys" list. The hot list comes from shared preferences, with a fallback to
 * fetching the app config when that cache is empty. Tapping a city in either grid records it
 * through the DAO and returns it to the caller as the "city" extra with RESULT_OK, then finishes.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.SpellCityAdapter;
import com.valribex.mobile.api.SystemAPI;
import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.UnScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravafen.library.utils.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

public class SpellCityActivity extends BaseActivity {

	private UnScrollGridView history_gv, hot_gv;
	private SpellCityAdapter historyCityAdapter, hotCityAdapter;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_city;
	}

	@Override
	protected String getTitleContent() {
		return "选择城市";
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		history_gv = (UnScrollGridView) findViewById(R.id.history_gv);
		historyCityAdapter = new SpellCityAdapter(this);
		history_gv.setAdapter(historyCityAdapter);

		hot_gv = (UnScrollGridView) findViewById(R.id.hot_gv);
		hotCityAdapter = new SpellCityAdapter(this);
		hot_gv.setAdapter(hotCityAdapter);

		// Both grids share the same selection handling: the city is saved to history before the
		// result is set, so it appears the next time the picker opens.
		history_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean city = (CityBean) parent.getItemAtPosition(position);
				App.getInstance().getDao().addSpellCity(city);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		hot_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean city = (CityBean) parent.getItemAtPosition(position);
				App.getInstance().getDao().addSpellCity(city);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// When the history is empty, the history grid keeps an empty adapter.
		List<CityBean> historyCitys = App.getInstance().getDao().getSpellCityList();
		if (!CollectionUtil.isEmpty(historyCitys)) {
			historyCityAdapter.setDataSource(historyCitys);
		}

		// The cached hot list is tried first; the network is used only when it is missing or
		// empty.
		List<CityBean> spellCitys = SharedPreferencesUtil.getInstance(this).getCitys("group_plane_citys");

		if (!CollectionUtil.isEmpty(spellCitys)) {
			hotCityAdapter.setDataSource(spellCitys);
		} else {
			// Fetches the whole app config and extracts the "group_plane_citys" string from it.
			SystemAPI.getAppConfig(new SimpleHttpCallback() {

				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					String spellCitysJson = object.optString("group_plane_citys");
					// The raw string is stored before it is checked, so an empty value is cached
					// as well.
					SharedPreferencesUtil.getInstance(mContext).putString("group_plane_citys", spellCitysJson);
					if (!TextUtils.isEmpty(spellCitysJson)) {
						Gson gson = new Gson();
						// The anonymous TypeToken keeps the List<CityBean> element type that Gson
						// needs for parsing, because generics are erased at runtime.
						List<CityBean> spellCitys = gson.fromJson(spellCitysJson, new TypeToken<List<CityBean>>() {
						}.getType());
						hotCityAdapter.setDataSource(spellCitys);
					} else {
						// An empty config value shows a toast and leaves the hot grid empty.
						ToastUtil.showToast(SpellCityActivity.this, "暂无航线信息");
					}
				}
			});
		}
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void onResume() {
		super.onResume();
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}

}
