/*
 * Collects form fields and files, in the order they are added, as the parts of a POST request.
 */
package com.huawei.tep.component.net.http;

import java.util.ArrayList;
import java.util.List;

public class FormRequest extends Request {

    private List<FormPart> mParts;

    public FormRequest() {
        mParts = new ArrayList<>();
        setRequestMethod("POST");
    }

    public void addFile(String name, String fileName, String contentType) {
        mParts.add(new FileFormPart(name, fileName, contentType));
    }

    public void addValue(String name, String value) {
        mParts.add(new NormalFormPart(name, value));
    }

    List<FormPart> getParts() {
        // Returns the live list, so callers also see parts that are added later.
        return mParts;
    }
}
