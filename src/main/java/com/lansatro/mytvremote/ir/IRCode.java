/*
 * Pairs an operation name with its CCF code string, and offers static helpers that turn lists of
 * codes into lookup maps. ArrayToHash maps each operation to its CCF. The four aggrigate methods
 * group device or power-code entries by their ID parsed as an integer, and under each ID map
 * operation to CCF. The nested enums give lowercase type names through toString and name two
 * test-signal kinds.
 */
package com.lansatro.mytvremote.ir;

import com.lansatro.mytvremote.comm.ryzserver.FetchDevices;

import java.util.ArrayList;
import java.util.HashMap;

/** A class to hold IR code information */
public class IRCode {
    /**
     * An empty list yields an empty map, and when an operation appears more than once the last
     * entry's CCF wins.
     */
    public static HashMap<String, String> ArrayToHash(ArrayList<IRCode> irCodesArray) {
        HashMap<String, String> irHash = new HashMap<String, String>();
        for (int i = 0; i<irCodesArray.size(); i++) {
            irHash.put(irCodesArray.get(i).opperation, irCodesArray.get(i).getCcf());
        }
        return irHash;
    }

    /**
     * Example: IDs "12", "12", "7" with operations power, vol_up, power give {12: {power, vol_up},
     * 7: {power}}. A non-numeric ID makes Integer.parseInt throw NumberFormatException, and that
     * ends the whole call.
     */
    public static HashMap<Integer, HashMap<String, String>> aggrigateDevicesIR(ArrayList<FetchDevices.DeviceDetails> devices)
    {
        HashMap<Integer, HashMap<String, String>> aggregatedHash = new HashMap<Integer, HashMap<String, String>>();
        for (int i = 0; i < devices.size(); i++)
        {
            // Because keys are parsed integers, IDs such as "012" and "12" fall into the same
            // group.
            if (aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID())) == null)
            {
                HashMap<String, String> irCode = new HashMap<String, String>();
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
                aggregatedHash.put(Integer.parseInt(devices.get(i).getRyzID()), irCode);
            }
            else
            {
                // The inner map is changed in place, so it does not need to be put back.
                HashMap<String, String> irCode = aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID()));
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
            }
        }
        return aggregatedHash;
    }

    /**
     * Groups TV power codes exactly as aggrigateDevicesIR does, with the same parse and overwrite
     * rules.
     */
    public static HashMap<Integer, HashMap<String, String>> aggrigateTVPowerCodes(ArrayList<TVPowerCode> devices) {
        HashMap<Integer, HashMap<String, String>> aggregatedHash = new HashMap<Integer, HashMap<String, String>>();
        for (int i = 0; i < devices.size(); i++)
        {
            if (aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID())) == null)
            {
                HashMap<String, String> irCode = new HashMap<String, String>();
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
                aggregatedHash.put(Integer.parseInt(devices.get(i).getRyzID()), irCode);
            }
            else
            {
                HashMap<String, String> irCode = aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID()));
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
            }
        }
        return aggregatedHash;
    }

    /**
     * Same grouping for DVD power codes; a repeated operation under one ID keeps the last CCF.
     */
    public static HashMap<Integer, HashMap<String, String>> aggrigateDVDPowerCodes(ArrayList<DVDPowerCode> devices) {
        HashMap<Integer, HashMap<String, String>> aggregatedHash = new HashMap<Integer, HashMap<String, String>>();
        for (int i = 0; i < devices.size(); i++)
        {
            if (aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID())) == null)
            {
                HashMap<String, String> irCode = new HashMap<String, String>();
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
                aggregatedHash.put(Integer.parseInt(devices.get(i).getRyzID()), irCode);
            }
            else
            {
                HashMap<String, String> irCode = aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID()));
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
            }
        }
        return aggregatedHash;
    }

    /**
     * Same grouping for receiver power codes; an empty list returns an empty outer map.
     */
    public static HashMap<Integer, HashMap<String, String>> aggrigateReceiverPowerCodes(ArrayList<ReceiverPowerCode> devices) {
        HashMap<Integer, HashMap<String, String>> aggregatedHash = new HashMap<Integer, HashMap<String, String>>();
        for (int i = 0; i < devices.size(); i++)
        {
            if (aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID())) == null)
            {
                HashMap<String, String> irCode = new HashMap<String, String>();
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
                aggregatedHash.put(Integer.parseInt(devices.get(i).getRyzID()), irCode);
            }
            else
            {
                HashMap<String, String> irCode = aggregatedHash.get(Integer.parseInt(devices.get(i).getRyzID()));
                irCode.put(devices.get(i).getIRCode().getOpperation(), devices.get(i).getIRCode().getCcf());
            }
        }
        return aggregatedHash;
    }

    private String opperation;
    private String ccf;


    /**
     * toString returns the lowercase name, while name() and valueOf still use the uppercase
     * constant, e.g. TVEXTRA versus "tv_extra".
     */
    public enum IRCodeTypes {
        STB {
            public String toString() {
                return "stb";
            }
        },
        TV {
            public String toString() {
                return "tv";
            }
        },
        TVEXTRA {
            public String toString() {
                return "tv_extra";
            }
        },
        DVD {
            public String toString() {
                return "dvd";
            }
        },
        RECEIVER {
            public String toString() {
                return "receiver";
            }
        };
    }

    /** Types of IR test signals */
    public enum IRCodeTestSignalTypes {POWER, VOLUME_UP}

    /**
     * C'tor for class - 2 params =
     *
     * @param newOpperation - string representing the operation (on/off/volume up/volume down etc.)
     * @param newCCF        - string containing the CCF code for the operation
     */
    public IRCode(String newOpperation, String newCCF) {
        // Stores the references as given, with no check; null values are accepted here.
        this.opperation = newOpperation;
        this.ccf = newCCF;
    }

    /**
     * Copy c'tor
     *
     * @param irCode - the IRCode object to copy
     */
    public IRCode(IRCode irCode) {
        // new String(null) throws NullPointerException, so both fields of the source must be
        // non-null to copy it.
        this.opperation = new String(irCode.getOpperation());
        this.ccf = new String(irCode.getCcf());
    }

    public String getOpperation() {
        return opperation;
    }

    public String getCcf() {
        return ccf;
    }

}
