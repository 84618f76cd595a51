package com.obvalin.model;

import android.content.Context;

import com.obvalin.R;
import com.obvalin.appdata.Restring;

public class FleetInfo {

    private long fleet_id;
    private String call_fleet_as;

    public long getFleet_id() {
        return fleet_id;
    }

    /**
     * What the fleet calls its agents, "Agent" when it names nothing.
     */
    public String getCallFleetAs(Context context) {
        return call_fleet_as == null || call_fleet_as.isEmpty() ? Restring.getString(context, R.string.agent) : call_fleet_as;
    }
}
