package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; strict = false lets Simple XML skip whatever the reply contains.
 */
@Root(strict = false)
public class MgtVirDirOutput {
}
