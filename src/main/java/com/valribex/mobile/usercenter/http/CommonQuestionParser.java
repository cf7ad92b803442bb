/*
 * Turns the command 1099 reply into a flat list of questions. Data is an array of groups, each
 * with a title image, a title and an Others array of entries. parse emits one Question per entry,
 * in group order. Only the first entry of each group carries the icon and category; the group's
 * later entries leave them null.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * FileName: CommonQuestionParser
 * Describe: 常见问题的参数解析
 */
public class CommonQuestionParser implements ResponseParser {
    /**
     * Does no status check; all reading happens in parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public CommonQuestionResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        CommonQuestionResponse response = new CommonQuestionResponse();
        // Fills the base fields first. The successed flag checked next decides whether Data is
        // read at all, and when it is false, list stays null.
        CommonUtils.parseBaseResponse(response, s);

        if (response.successed) {
            JSONObject rootObject = new JSONObject(s);
            String data = rootObject.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);   // 去除接口中的BOM，如果为true说明开头含有BOM，需要对其进行处理
            }
            //解析Data
            response.list=new ArrayList<>();
            JSONArray faqInfos=new JSONArray(data);
            int faqInfoSize = faqInfos.length();
            // Example: group A with three entries and group B with one give a list of four, where
            // only items 0 and 3 carry an icon and category.
            for (int i = 0; i < faqInfoSize; i++) {
                JSONObject faqInfo = faqInfos.getJSONObject(i);

                CommonQuestionResponse.Question question = new CommonQuestionResponse.Question();
                question.icon=faqInfo.getString("TitleImage");
                question.category =faqInfo.getString("Title");
                // 获取题目数组信息
                JSONArray questionsInfo=faqInfo.getJSONArray("Others");
                // 获取第一题信息
                question.question = questionsInfo.getJSONObject(0).getString("Title");
                // getJSONObject(0) throws a JSONException when a group's Others array is empty,
                // and that fails the whole parse.
                question.answer=questionsInfo.getJSONObject(0).getString("Content");
                response.list.add(question);
                // 获取内部的剩余题目信息
                int questionsSize=questionsInfo.length();
                for (int j = 1; j < questionsSize; j++) {
                    CommonQuestionResponse.Question questionInfos = new CommonQuestionResponse.Question();
                    questionInfos.question = questionsInfo.getJSONObject(j).getString("Title");
                    questionInfos.answer = questionsInfo.getJSONObject(j).getString("Content");
                    response.list.add(questionInfos);
                }
            }
        }
        return response;
    }
}
