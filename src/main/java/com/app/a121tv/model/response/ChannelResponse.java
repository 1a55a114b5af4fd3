/*
 * Top-level shape of the channel list answer. MainFragment reads it through getChannelList and
 * shows what it holds.
 */
package com.app.a121tv.model.response;

import com.app.a121tv.model.Channel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelResponse {

    /**
     * Filled from the JSON key "channels". If that key is missing, the list stays empty rather
     * than null.
     */
    @SerializedName("channels")
    private List<Channel> channelList = new ArrayList<>();

    public List<Channel> getChannelList() {
        // Returns the held list itself and not a copy, so a caller that changes it changes this
        // response.
        return channelList;
    }
}
