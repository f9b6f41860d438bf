package com.lansatro.mytvremote.ir;

/** A class to hold power codes for DVD types */
public class DVDPowerCode extends BasePowerCode {
    /**
     * Adds nothing to BasePowerCode; the type alone selects aggrigateDVDPowerCodes.
     */
    public DVDPowerCode(String id, String name, IRCode irCode)
    {
        super(id, name, irCode);
    }
}
