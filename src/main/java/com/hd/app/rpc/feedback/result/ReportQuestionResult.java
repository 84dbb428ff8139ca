/*
 * Reply to a feedback report: HDResultBase plus a single string data field.
 */
package com.hd.app.rpc.feedback.result;

import com.hd.app.rpc.data.HDResultBase;

public class ReportQuestionResult extends HDResultBase {

    /**
     * 上传问题反馈回复
     */
    public String data;
}
