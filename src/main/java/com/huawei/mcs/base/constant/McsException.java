/*
 * Checked exception for client failures; only the three-argument constructor fills the public
 * mcsError, mcsParam and msg fields, so the other constructors leave mcsError and msg null and
 * mcsParam 0.
 */
package com.huawei.mcs.base.constant;

import com.huawei.mcs.api.base.McsError;

public class McsException extends Exception
{
    private static final long serialVersionUID = 1232323L;
    
    /*
     * constructor
     */
    public McsException(String str)
    {
        super(str);
    }
    
    public McsException(String str, Throwable th)
    {
        super(str, th);
    }
    
    public McsException(Throwable th)
    {
        super(th);
    }
    
    public McsException(McsError mcsError, String str, int mcsParam)
    {
        super(str);
        this.msg = str;
        this.mcsError = mcsError;
        this.mcsParam = mcsParam;
    }
    
    public McsError mcsError;
    
    public int mcsParam;
    
    public String msg;
}
