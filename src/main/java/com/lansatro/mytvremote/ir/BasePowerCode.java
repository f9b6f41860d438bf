package com.lansatro.mytvremote.ir;

/** Base class for all IR power codes objects */
public abstract class BasePowerCode {
    private String ryzId;
    private String name;
    private IRCode irCode;

    /**
     * C'tor
     * @param id the Ryz ID
     * @param name the name of the device
     * @param irCode the IRCode object
     */
    public BasePowerCode(String id, String name, IRCode irCode)
    {
        // The IRCode is kept by reference; use the IRCode copy constructor when an independent
        // object is needed.
        this.ryzId = id;
        this.name = name;
        this.irCode = irCode;
    }
    /**
     * returns the RyzID of the group
     * @return id
     */
    public String getRyzID() {
        return ryzId;
    }

    /**
     * returns the Name of the codes group
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * returns the IRCode object of the power code
     * @return a dedicated IRCode object
     */
    public IRCode getIRCode() {
        return this.irCode;
    }
}
