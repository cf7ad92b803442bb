/*
 * Result holder for the common-question reply, built by the CommonQuestionParser named in the
 * annotation.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * FileName: CommonQuestionResponse
 * Describe: 常见问题的解析封装
 */
@HttpResponse(parser = CommonQuestionParser.class)
public class CommonQuestionResponse extends BaseResponse{


    /**
     * Null unless the reply succeeded.
     */
    public ArrayList<Question> list;
    //数据封装

    public static class Question{
        public String icon;//问题类别的图标
        public String category;//问题类别
        public String question;//问题
        public String answer;//问题答案
        /**
         * Never set by the parser, so every item starts false.
         */
        public boolean open;//是否展开
    }
}
