package com.chinamobile.mcloud.api.base;

/**
 * Why a cloud operation failed; McloudBaseAdapterEnum maps each McsError to the constant of the
 * same name.
 */
public enum McloudError {
    Timeout,
    SocketError,
    HttpError,
    ServerError,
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
    stateError,
    resumeTaskIdNotExsit,
    newTaskExist,
    SyncTokenNotChanged,
    sdkInnerError
}
