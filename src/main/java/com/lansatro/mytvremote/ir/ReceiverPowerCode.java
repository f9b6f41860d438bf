package com.lansatro.mytvremote.ir;

/** A class to hold power codes for receiver types */
public class ReceiverPowerCode extends BasePowerCode {
    /**
     * Adds nothing to BasePowerCode; the type alone selects aggrigateReceiverPowerCodes.
     */
    public ReceiverPowerCode(String id, String name, IRCode irCode)
    {
        super(id, name, irCode);
    }
}
