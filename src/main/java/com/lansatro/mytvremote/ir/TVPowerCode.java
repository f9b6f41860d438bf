package com.lansatro.mytvremote.ir;

/** A class to hold power codes for TV types */
public class TVPowerCode extends BasePowerCode {
    /**
     * Adds nothing to BasePowerCode; the type alone selects aggrigateTVPowerCodes.
     */
    public TVPowerCode(String id, String name, IRCode irCode)
    {
        super(id, name, irCode);
    }
}
