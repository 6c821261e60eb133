/*
 * Packs a copy request into an XML string. pack checks the account and target folder, then writes
 * the declaration, the root element from root(), MSISDN, the content and catalog ID lists through
 * appendList, and newCatalogID. MoveContentCatalogInput overrides only root(), so copy and move
 * share every other step.
 */
package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Copies folders and files into another folder; MoveContentCatalogInput moves them with the same
 * fields.
 */
public class CopyContentCatalogInput extends McsInput {

    public String msisdn;

    public String[] contentInfoList;

    public String[] catalogInfoList;

    public String newCatalogID;

    /**
     * The body's root element.
     */
    protected String root() {
        return "copyContentCatalog";
    }

    private void checkInput() throws McsException {
        // getSimpleName names the runtime class, so a failing move request reports
        // MoveContentCatalogInput in its message.
        String name = getClass().getSimpleName();
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, name + " pack() msisdn is null or empty.", 0);
        }
        if (newCatalogID == null || newCatalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, name + " pack() newCatalogID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // root() is called for both the opening and closing tags, so a subclass override keeps
        // them matched.
        sb.append('<').append(root()).append('>');
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // checkInput does not look at either ID list, so both may be null or empty when pack runs.
        // The content list is written before the catalog list.
        appendList(sb, "contentInfoList", "String", contentInfoList);
        appendList(sb, "catalogInfoList", "String", catalogInfoList);
        sb.append("<newCatalogID>").append(newCatalogID).append("</newCatalogID>");
        sb.append("</").append(root()).append('>');
        return sb.toString();
    }
}
