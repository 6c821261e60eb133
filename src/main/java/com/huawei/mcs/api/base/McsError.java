package com.huawei.mcs.api.base;

/**
 * Why an operation or request failed; read from McsResult.mcsError.
 */
public enum McsError {
    /** 服务器返回错误码 */
    McsError,
    Timeout,
    SocketError,
    HttpError,
    ServerError,
    /** 所需配置项未设置 */
    notConfiged,
    FsNotSynced,
    FsNotFound,
    FsChanged,
    FsTooBig,
    FsFileExists,
    LocalFileExist,
    LocalFileNotFound,
    IllegalInputParam,
    IllegalOutputParam,
    xmlParseError,
    /** 当前状态不允许此操作 */
    stateError,
    resumeTaskIdNotExsit,
    newTaskExist,
    SyncTokenNotChanged,
    sdkInnerError
}
