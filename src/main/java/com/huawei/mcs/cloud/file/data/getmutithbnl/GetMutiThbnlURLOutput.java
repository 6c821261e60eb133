package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; strict = false has Simple XML skip each element of the reply.
 */
@Root(strict = false)
public class GetMutiThbnlURLOutput {
}
