package com.valribex.mobile.views.bjcity.data;

import com.valribex.mobile.views.bjcity.model.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The local list of domestic cities that the city search looks through (the search screen works
 * without the server). {@link #search} puts the matches into {@link #results}: a city matches when
 * its name contains the text or its pinyin starts with it, e.g. "dal" finds 大连 and "xiam" finds
 * 厦门 (every reading of a character counts).
 */
public class CityDataStore {

    private static final String[] CITY_NAMES = {
            "北京", "上海", "天津", "重庆", "广州", "深圳", "成都", "杭州", "南京", "武汉",
            "西安", "长沙", "郑州", "沈阳", "大连", "青岛", "济南", "厦门", "福州", "昆明",
            "贵阳", "南宁", "海口", "三亚", "哈尔滨", "长春", "呼和浩特", "石家庄", "太原", "合肥",
            "南昌", "兰州", "西宁", "银川", "乌鲁木齐", "拉萨", "宁波", "温州", "苏州", "无锡",
            "常州", "扬州", "徐州", "南通", "连云港", "珠海", "汕头", "湛江", "桂林", "北海",
            "丽江", "大理", "西双版纳", "张家界", "烟台", "威海", "洛阳", "宜昌", "秦皇岛", "包头",
            "鄂尔多斯", "黄山", "泉州", "绵阳", "延吉", "舟山", "香港", "澳门", "台北"};

    /**
     * Matches of the last search, in list order; empty before any search and for an empty text.
     */
    public static final List<Contacts> results = new ArrayList<Contacts>();

    /**
     * Only one store is ever built, since the constructor is private and getInstance creates it.
     */
    private static CityDataStore instance;

    /**
     * cities and pinyins are parallel lists: index i of both is the same city.
     */
    private final List<Contacts> cities = new ArrayList<Contacts>();
    /**
     * For each city, its pinyin spellings: one per combination of the characters' readings.
     */
    private final List<List<String>> pinyins = new ArrayList<List<String>>();

    private CityDataStore() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Lowercase to match the query, which search lowercases too.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // Without tones the spellings are plain letters, e.g. "xiamen", so typed text can match
        // them.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (String name : CITY_NAMES) {
            // Every city here has a null id.
            cities.add(new Contacts(null, name));
            pinyins.add(toPinyin(name, format));
        }
    }

    /**
     * Synchronized so two threads can't each build a store; building converts every name to
     * pinyin.
     */
    public static synchronized CityDataStore getInstance() {
        if (instance == null) {
            instance = new CityDataStore();
        }
        return instance;
    }

    /**
     * Replaces {@link #results} with the cities matching the text; null or blank text gives no
     * results.
     */
    public void search(String text) {
        // Cleared first, so blank text leaves no matches from an earlier search.
        results.clear();
        if (text == null || text.trim().length() == 0) {
            return;
        }
        // Locale.ROOT keeps lowercasing the same on every device locale.
        String query = text.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < cities.size(); i++) {
            Contacts city = cities.get(i);
            // Pinyin is matched only as a prefix of the whole spelling, so "dl" does not find 大连.
            if (city.getName().contains(query) || startsWithAny(pinyins.get(i), query)) {
                results.add(city);
            }
        }
    }

    private static boolean startsWithAny(List<String> spellings, String query) {
        for (String spelling : spellings) {
            if (spelling.startsWith(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every spelling of the name in toneless pinyin, e.g. 厦门 gives "shamen" and "xiamen".
     * Characters without a reading are kept as they are.
     */
    private static List<String> toPinyin(String name, HanyuPinyinOutputFormat format) {
        List<String> spellings = new ArrayList<String>();
        // One empty spelling to start, so the first character's readings become the first
        // prefixes.
        spellings.add("");
        for (char c : name.toCharArray()) {
            // Stays null if the format is rejected, and the character is then kept as is.
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            List<String> next = new ArrayList<String>();
            for (String prefix : spellings) {
                // A character with no reading is appended unchanged to every prefix.
                if (readings == null || readings.length == 0) {
                    next.add(prefix + c);
                    continue;
                }
                for (String reading : readings) {
                    // Readings that differ only in tone collapse once tones are dropped, so each
                    // spelling is added once. The count is the product of distinct readings: 厦
                    // (sha, xia) × 门 (men) gives 2.
                    if (!next.contains(prefix + reading)) {
                        next.add(prefix + reading);
                    }
                }
            }
            spellings = next;
        }
        return spellings;
    }
}
