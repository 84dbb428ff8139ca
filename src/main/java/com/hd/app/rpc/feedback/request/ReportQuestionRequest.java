/*
 * Form fields of a feedback report sent through FeedbackFacade.question. terminal defaults to 1,
 * so a request built without setting it still carries 1, while the other fields start as null or
 * 0.
 */
package com.hd.app.rpc.feedback.request;

import com.hd.app.rpc.data.HDRequestBase;

public class ReportQuestionRequest extends HDRequestBase {

    /**
     * 问题描述
     */
    public String question_describe;

    /**
     * 问题图片
     */
    public String question_img;

    /**
     * 联系人
     */
    public String name;

    /**
     * 联系方式
     */
    public String contact;

    /**
     * 终端 默认传 1
     */
    public int terminal = 1;

    /**
     * 品牌
     */
    public String brand;

    /**
     * 问题分类
     */
    public int question_classify;
}
