/*
 * Search screen for picking a city by typed text. Each text change asks the CityDataStore
 * singleton to search, then reads the static CityDataStore.results list. When that list is empty a
 * NoResultAdapter is swapped in; otherwise the SearchResultAdapter is put back and pointed at the
 * results. Tapping a row saves the name in CityPrefs and returns the name and id with RESULT_OK,
 * and CityList forwards the name to its own caller.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valribex.mobile.R;
import com.valribex.mobile.views.bjcity.data.CityDataStore;
import com.valribex.mobile.views.bjcity.model.Contacts;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class searchactivity extends Activity {
    private FrameLayout backButton;
    ListView resultList;
    private EditText inputEdit;
    private ImageButton clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchlayout);
        allContacts = (ArrayList<CityModel>) getIntent().getSerializableExtra("data");
        resultList = (ListView) findViewById(R.id.searchresult);
        inputEdit = (EditText) findViewById(R.id.input);
        clearButton = (ImageButton) findViewById(R.id.clear);
        backButton = (FrameLayout) findViewById(R.id.left_title_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputEdit.setText("");
            }
        });

        // The adapter and the row click handler both read CityDataStore.results, so a clicked
        // position indexes the same list that was shown.
        final SearchResultAdapter resultAdapter = new SearchResultAdapter(CityDataStore.results, this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultList.setAdapter(resultAdapter);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contacts contacts = CityDataStore.results.get(position);
                //修改配置，实现切换城市之后，配置文件中的city也更改
                CityPrefs.putString(com.valribex.mobile.views.bjcity.citylist.searchactivity.this,"city", contacts.getName());
                Intent intent = new Intent();
                intent.putExtra("city", contacts.getName());
                intent.putExtra("id", contacts.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text drives both the clear button and the query; blank or
                // whitespace-only input is passed to search as null.
                final String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    CityDataStore.getInstance().search(null);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    CityDataStore.getInstance().search(text);
                }
                // The result size is read as soon as search returns, so search must fill results
                // before it returns.
                if (CityDataStore.results.size() == 0) {
                    resultList.setAdapter(new NoResultAdapter(searchactivity.this));
                } else {
                    // The adapter is set again because after a no-result state the list may still
                    // hold NoResultAdapter.
                    resultList.setAdapter(resultAdapter);
                    resultAdapter.setContacts(CityDataStore.results);
                }

            }
        });

    }

    private ArrayList<CityModel> allContacts; // 原始的所有城市列表

    /**
     * Keeps a city when its name contains the text, or else when its pinyin starts with it, in
     * allContacts order. The pinyin is lowercase, so only lowercase input can match on that
     * branch.
     */
    private ArrayList<CityModel> filterCities(String text) {
        ArrayList<CityModel> newData = new ArrayList<CityModel>();
        for (CityModel city : allContacts) {
            if (city.getName().contains(text)) {
                newData.add(city);
            } else if (toPinyin(city.getName()).startsWith(text)) {
                newData.add(city);
            }
        }
        return newData;
    }

    /**
     * 汉字转换为汉语拼音
     *
     * @param chines
     *            汉字
     * @return 拼音
     */
    public String toPinyin(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat
                .setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultFormat
                .setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        // Characters in the range U+4E00–U+9FA5 become their first listed reading, in lowercase
        // with no tone and with ü written as v. Other characters, such as digits or Latin letters,
        // are kept unchanged.
        for (char aNameChar : nameChar) {
            if (java.lang.Character.toString(aNameChar).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    String[] hanyuPinyin = PinyinHelper.toHanyuPinyinStringArray(aNameChar, defaultFormat);
                    pinyinName += hanyuPinyin[0];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                    // 转换失败时停止,返回已转换的部分
                    break;
                }
            } else {
                pinyinName += java.lang.Character.toString(aNameChar);
            }
        }
        return pinyinName;
    }


}
