/*
 * Describes a TV channel lineup and fetches its server-side lineup id only when first needed. Two
 * nested enums convert between constants and the short strings used in requests, each with a
 * case-insensitive fromString. The lineup id either comes in through a constructor or stays null
 * until getRYZLineupID asks FetchRyzLineupId for it, using the headend id, type and device, and
 * then caches it. refreshRYZLineupID forces a new fetch. The stored Context is kept so those later
 * fetches can be made.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;

import com.lansatro.mytvremote.logic.configuration.ConfigManager;

public class Lineup {
    public enum TransmissionType {
        X {
            @Override
            public String toString() {
                return "X";
            }
        }, R {
            @Override
            public String toString() {
                return "R";
            }
        }, EMPTY {
            @Override
            public String toString() {
                return "";
            }
        }, UNKNOWN;

        /**
         * Matching ignores case: "x" gives X, "r" gives R, "" gives EMPTY, and any other text such
         * as "sat" gives UNKNOWN. A null argument throws NullPointerException. UNKNOWN has no
         * toString override, so it prints as "UNKNOWN" and does not map back to itself.
         */
        public static TransmissionType fromString(String sDevice) {
            return sDevice.compareToIgnoreCase("X") == 0 ? X : sDevice.compareToIgnoreCase("R") == 0 ? R : sDevice.length() == 0 ? EMPTY : UNKNOWN;
        }
    }

    public enum LineupTypes {
        Satellite {
            @Override
            public String toString() {
                return "satellite";
            }
        }, Cable {
            @Override
            public String toString() {
                return "cable";
            }
        }, OTA {
            @Override
            public String toString() {
                return "ota";
            }
        }, UNKNOWN;

        /**
         * Unlike TransmissionType there is no EMPTY case: "" and any unmatched text give UNKNOWN,
         * while "CABLE" gives Cable. A null argument throws NullPointerException.
         */
        public static LineupTypes fromString(String stype) {
            return stype.compareToIgnoreCase("satellite") == 0 ? Satellite : stype.compareToIgnoreCase("cable") == 0 ? Cable : stype.compareToIgnoreCase("ota") == 0 ? OTA : UNKNOWN;
        }
    }

    private String _name;
    private LineupTypes _type;
    private String _headendId;
    private String _location;
    private TransmissionType _device;
    private String _deviceDesc;
    private String _ryzLineupID;
    private Context _context;
    private boolean _popular;

    /**
     * Builds a cable lineup from the configured provider name. That name also serves as headend id
     * and device description, with an empty location, the EMPTY device and popular set by "1". No
     * lineup id is attached, so the first getRYZLineupID call fetches one.
     */
    public static Lineup createDefault(Context context) {
        String name = ConfigManager.getInstance().getProviderName();
        return new Lineup(context, name, LineupTypes.Cable, name, "", TransmissionType.EMPTY, name, "1");
    }

    public Lineup(Context context, String newName, LineupTypes newType, String newHeadendId, String newLocation, TransmissionType newDevice, String newDeviceDesc, String popular) {
        this(context, newName, newType, newHeadendId, newLocation, newDevice, newDeviceDesc, false, popular);
    }

    /**
     * When the flag is true the private constructor leaves _ryzLineupID untouched, so it is
     * assigned here afterwards. Passing null here acts like the constructor without an id.
     */
    public Lineup(Context context, String newName, LineupTypes newType, String newHeadendId, String newLocation, TransmissionType newDevice, String newDeviceDesc, String ryzLineupID, String popular) {
        this(context, newName, newType, newHeadendId, newLocation, newDevice, newDeviceDesc, true, popular);
        this._ryzLineupID = ryzLineupID;
    }

    private Lineup(Context context, String newName, LineupTypes newType, String newHeadendId, String newLocation, TransmissionType newDevice, String newDeviceDesc, boolean isRyzLineupIdAttached, String popular) {
        this._name = newName;
        this._type = newType;
        this._headendId = newHeadendId;
        this._location = newLocation;
        this._device = newDevice;
        this._deviceDesc = newDeviceDesc;
        if (!isRyzLineupIdAttached) {
            this._ryzLineupID = null;
        }
        this._context = context;
        setPopular(popular);
    }

    public String getName() {
        return this._name;
    }

    public LineupTypes getType() {
        return this._type;
    }

    public String getHeadendId() {
        return this._headendId;
    }

    public String getLocation() {
        return this._location;
    }

    public TransmissionType getDevice() {
        return this._device;
    }

    public String getDeviceDesc() {
        return this._deviceDesc;
    }

    /**
     * Returns the cached id when present. Otherwise it fetches with the current headend id, type
     * and device and caches the result. If the fetcher is null, nothing is cached and null is
     * returned, so the next call tries again.
     */
    public String getRYZLineupID() {
        if (this._ryzLineupID == null) {
            FetchRyzLineupId fetcher = FetchRyzLineupId.getData(this._context, this._headendId, this._type, this._device);
            if (fetcher != null) {
                this._ryzLineupID = fetcher.getRes();
            }
        }
        return this._ryzLineupID;
    }

    /**
     * Always fetches, even when an id is cached. If the fetcher is null, the previous id is kept
     * and returned.
     */
    public String refreshRYZLineupID() {
        FetchRyzLineupId fetcher = FetchRyzLineupId.getData(this._context, this._headendId, this._type, this._device);
        if (fetcher != null) {
            this._ryzLineupID = fetcher.getRes();
        }
        return this._ryzLineupID;
    }

    public boolean isPopular() {
        return this._popular;
    }

    public void setPopular(boolean popular) {
        this._popular = popular;
    }

    /**
     * Only the exact string "1" means popular: null, "0", "true" and " 1" all give false.
     */
    public void setPopular(String popular) {
        this._popular = (popular == null) ? false : popular.equals("1");
    }
}
