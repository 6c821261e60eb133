package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;

/**
 * Moves folders and files into another folder: the fields of a copy, under its own root.
 */
public class MoveContentCatalogInput extends CopyContentCatalogInput {

    @Override
    protected String root() {
        return "moveContentCatalog";
    }
}
