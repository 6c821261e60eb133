/*
 * Reads creatMultiCatalogRes, whose ctlgNodeList holds ctlgNode entries mapped to CatalogNode
 * trees. Absent elements leave these fields null.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.cloud.file.data.CatalogNode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreatMultiCatalogOutput {

    @Element(name = "creatMultiCatalogRes", required = false)
    public CreatMultiCatalogRes creatMultiCatalogRes;


    @Root(strict = false)
    public static class CreatMultiCatalogRes {
        @ElementArray(name = "ctlgNodeList", entry = "ctlgNode", required = false)
        public CatalogNode[] ctlgNodeList;
    }
}
