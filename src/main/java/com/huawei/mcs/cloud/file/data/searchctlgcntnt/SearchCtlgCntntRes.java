/*
 * Parses the searchCtlgCntnt reply: the outer searchCtlgCntntRes element maps to SearchResult,
 * which holds the found content list and a node count.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.cloud.file.data.ContentList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SearchCtlgCntntRes {

    @Element(name = "searchCtlgCntntRes", required = false)
    public SearchResult result;


    @Root(strict = false)
    public static class SearchResult {
        @Element(name = "contentList", required = false)
        public ContentList contentList;

        /**
         * Stays 0 when the reply has no nodeCount.
         */
        @Element(name = "nodeCount", required = false)
        public int nodeCount;
    }
}
